/*
 * Builds empty old-brand SOAP request objects, one static method per operation, each from its own
 * named template. createMessageBaseElement loads that template, finds its SOAP body and takes the
 * first child element with the operation's tag name. The request wrapper then receives that
 * element, and callers fill it in. The private constructor keeps the class from being
 * instantiated.
 */
package moral;

import moral.ssmoldbrand._2003._12.ssm.management.management.job.GetJobList;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetDescription;
import moral.ssmoldbrand._2003._12.ssm.management.management.user.GetUser;
import moral.ssmoldbrand._2005._12.ssm.management.jobtemplate.jobtemplate.ExecuteJobTemplate;
import moral.ssmoldbrand._2011._02.ssm.management.storeddocument.GetStoredDocument;

import org.w3c.dom.Element;

/**
 * 有効な CSSMOldBrand 用の SOAP Envelope ファクトリ
 */
class CSSMOldBrandRequestFactory
{
	private CSSMOldBrandRequestFactory()
	{
	}

	static ExecuteJobTemplate createExecuteJobTemplateRequest()
	{
		Element emptyMessageBase = createMessageBaseElement("OldBrandExecuteJobTemplate", "ExecuteJobTemplate");
		return new ExecuteJobTemplate(emptyMessageBase);
	}

	static GetAttribute createGetAttributeRequest()
	{
		Element messageBaseElement = createMessageBaseElement("OldBrandGetAttribute", "GetAttribute");
		return new GetAttribute(messageBaseElement);
	}

	static GetDescription createGetDescriptionRequest()
	{
		Element messageBaseElement = createMessageBaseElement("OldBrandGetDescription", "GetDescription");
		return new GetDescription(messageBaseElement);
	}

	static GetJobList createGetJobListRequest()
	{
		Element messageBaseElement = createMessageBaseElement("OldBrandGetJobList", "GetJobList");
		return new GetJobList(messageBaseElement);
	}

	static GetStoredDocument createGetStoredDocument()
	{
		Element messageBaseElement = createMessageBaseElement("OldBrandGetStoredDocument", "GetStoredDocument");
		return new GetStoredDocument(messageBaseElement);
	}

	static GetUser createGetUserRequest()
	{
		Element messageBaseElement = createMessageBaseElement("OldBrandGetUser", "GetUser");
		return new GetUser(messageBaseElement);
	}

	/**
	 * Each call runs createDocumentFromAssets anew instead of reusing a cached document. baseName
	 * must name a template whose SOAP body has a direct child tagName, and a missing element is
	 * flagged by CAssert.assertNotNull.
	 */
	private static Element createMessageBaseElement(String baseName, String tagName)
	{
		Element messageBase = CDOMUtil.getFirstChildElement(CDOMUtil.getSOAPBody(CSSMOldBrandDOMUtil.createDocumentFromAssets(baseName)), tagName);
		CAssert.assertNotNull(messageBase);
		return messageBase;
	}
}
