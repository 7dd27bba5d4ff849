/*
 * Creates empty SOAP request objects for device management operations. Each public method passes
 * one operation name to a shared helper. The helper loads the request skeleton stored in assets
 * under that name, finds the element with the same name under the SOAP body, and wraps it in the
 * matching request class. The string passed, the asset name and the element name must therefore
 * all agree, as with "GetUser" for createGetUserRequest.
 */
package moral;

import com.elsadex.fb._2021._01.ssm.management.user.GetUser;
import com.elsadex.fb._2021._03.ssm.management.job.GetJobList;
import com.elsadex.fb._2021._04.ssm.management.job.device.GetDeviceJobList;
import com.elsadex.fb._2021._04.ssm.management.jobtemplate.ExecuteJobTemplate;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.ExecuteMobileScan;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetDescription;
import com.elsadex.fb._2021._04.ssm.management.storeddocument.GetStoredDocument;

import org.w3c.dom.Element;

class CSSMRequestFactory {

    /**
     * Only static factory methods are offered, so no instances are made.
     */
    private CSSMRequestFactory() {
    }

    static ExecuteJobTemplate createExecuteJobTemplateRequest() {
        return new ExecuteJobTemplate(createMessageBaseElement("ExecuteJobTemplate"));
    }

    static ExecuteMobileScan createExecuteMobileScan() {
        return new ExecuteMobileScan(createMessageBaseElement("ExecuteMobileScan"));
    }

    static GetAttribute createGetAttributeRequest() {
        return new GetAttribute(createMessageBaseElement("GetAttribute"));
    }

    static GetDescription createGetDescriptionRequest() {
        return new GetDescription(createMessageBaseElement("GetDescription"));
    }

    static GetDeviceJobList createGetDeviceJobList() {
        return new GetDeviceJobList(createMessageBaseElement("GetDeviceJobList"));
    }

    static GetJobList createGetJobListRequest() {
        return new GetJobList(createMessageBaseElement("GetJobList"));
    }

    static GetStoredDocument createGetStoredDocument() {
        return new GetStoredDocument(createMessageBaseElement("GetStoredDocument"));
    }

    static GetUser createGetUserRequest() {
        return new GetUser(createMessageBaseElement("GetUser"));
    }

    private static Element createMessageBaseElement(String operation) {
        // 初期構造付きの XML DOM をアセットよりロードし、
        // SOAPEnvelope/Body/<OperationName> 要素を検索
        Element requestElement = CDOMUtil.getFirstChildElement(CDOMUtil.getSOAPBody(CDOMUtil.createDocumentFromAssets(operation)), operation);
        // Fails when the loaded skeleton has no element named after the operation.
        CAssert.assertNotNull(requestElement);
        return requestElement;
    }
}
