package moral;

import moral.ssmoldbrand._2003._12.ssm.management.management.job.GetJobList;
import moral.ssmoldbrand._2003._12.ssm.management.management.job.GetJobListResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetDescription;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetDescriptionResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.user.GetUser;
import moral.ssmoldbrand._2003._12.ssm.management.management.user.GetUserResponse;
import moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate.ExecuteJobTemplate;
import moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate.ExecuteJobTemplateResponse;
import moral.ssmoldbrand._2011._02.ssm.management.storeddocument.GetStoredDocument;
import moral.ssmoldbrand._2011._02.ssm.management.storeddocument.GetStoredDocumentResponse;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import org.w3c.dom.Element;

/**
 * The SOAP client for the old-brand SSM management services. It takes the old-brand request
 * types and mirrors CSSMClient: the same endpoints and the same failure texts (buildResponse). The
 * SOAPAction is the request element's own namespace and name, so it follows the template that
 * the request was built from.
 */
class CSSMOldBrandClient extends CSSMClient {
    private static final String ENDPOINT_JOB = "/ssm/Management/Job";
    private static final String ENDPOINT_JOB_ANONYMOUS = "/ssm/Management/Anonymous/Job";
    private static final String ENDPOINT_STORED_DOCUMENT = "/ssm/Management/StoredDocument";
    private static final String ENDPOINT_STORED_DOCUMENT_ANONYMOUS = "/ssm/Management/Anonymous/StoredDocument";
    private static final String ENDPOINT_USER = "/ssm/Management/User";
    private static final String ENDPOINT_USER_ANONYMOUS = "/ssm/Management/Anonymous/User";
    private static final String ENDPOINT_EXECUTION = "/ssm/Management/JobTemplate/Execution";
    private static final String ENDPOINT_EXECUTION_ANONYMOUS = "/ssm/Management/Anonymous/JobTemplate/Execution";
    private static final String ENDPOINT_STATUS_CONFIG_ANONYMOUS = "/ssm/Management/Anonymous/StatusConfig";

    CSSMOldBrandClient(String hostName, int portNumber, int timeout, TrustManager trustManager, HostnameVerifier hostnameVerifier) {
        super(hostName, portNumber, timeout, trustManager, hostnameVerifier);
    }

    /**
     * Sends the request to the authenticated endpoint when a user is set, else to the anonymous
     * one, as CSSMClient does for each operation.
     */
    private CSOAPResponse execute(String endpoint, String anonymousEndpoint, Element request) {
        if (hasAuthSet()) {
            return executeSOAPMethod(endpoint, true, soapActionOf(request), request.getOwnerDocument());
        }
        return executeSOAPMethod(anonymousEndpoint, false, soapActionOf(request), request.getOwnerDocument());
    }

    private static String soapActionOf(Element request) {
        return "\"" + request.getNamespaceURI() + "#" + request.getLocalName() + "\"";
    }

    ExecuteJobTemplateResponse executeJobTemplate(ExecuteJobTemplate executeJobTemplate, StringBuffer errorBuf) {
        CLog.d("ExecuteJobTemplate");
        CSOAPResponse soapResponse = execute(ENDPOINT_EXECUTION, ENDPOINT_EXECUTION_ANONYMOUS, executeJobTemplate.getElement());
        return (ExecuteJobTemplateResponse) buildResponse(soapResponse, new ExecuteJobTemplateResponse(), errorBuf);
    }

    GetAttributeResponse getAttributeByAnonymous(GetAttribute getAttribute, StringBuffer errorBuf) {
        CLog.d("GetAttribute");
        Element request = getAttribute.getElement();
        CSOAPResponse soapResponse = executeSOAPMethod(ENDPOINT_STATUS_CONFIG_ANONYMOUS, false, soapActionOf(request), request.getOwnerDocument());
        return (GetAttributeResponse) buildResponse(soapResponse, new GetAttributeResponse(), errorBuf);
    }

    GetDescriptionResponse getDescriptionByAnonymous(GetDescription getDescription, StringBuffer errorBuf) {
        CLog.d("GetDescription");
        Element request = getDescription.getElement();
        CSOAPResponse soapResponse = executeSOAPMethod(ENDPOINT_STATUS_CONFIG_ANONYMOUS, false, soapActionOf(request), request.getOwnerDocument());
        return (GetDescriptionResponse) buildResponse(soapResponse, new GetDescriptionResponse(), errorBuf);
    }

    GetJobListResponse getJobList(GetJobList getJobList, StringBuffer errorBuf) {
        CLog.d("GetJobList");
        CSOAPResponse soapResponse = execute(ENDPOINT_JOB, ENDPOINT_JOB_ANONYMOUS, getJobList.getElement());
        return (GetJobListResponse) buildResponse(soapResponse, new GetJobListResponse(), errorBuf);
    }

    GetStoredDocumentResponse getStoredDocument(GetStoredDocument getStoredDocument, StringBuffer errorBuf) {
        CLog.d("GetStoredDocument");
        CSOAPResponse soapResponse = execute(ENDPOINT_STORED_DOCUMENT, ENDPOINT_STORED_DOCUMENT_ANONYMOUS, getStoredDocument.getElement());
        return (GetStoredDocumentResponse) buildResponse(soapResponse, new GetStoredDocumentResponse(), errorBuf);
    }

    GetUserResponse getUser(GetUser getUser, StringBuffer errorBuf) {
        CLog.d("GetUser");
        CSOAPResponse soapResponse = execute(ENDPOINT_USER, ENDPOINT_USER_ANONYMOUS, getUser.getElement());
        return (GetUserResponse) buildResponse(soapResponse, new GetUserResponse(), errorBuf);
    }
}
