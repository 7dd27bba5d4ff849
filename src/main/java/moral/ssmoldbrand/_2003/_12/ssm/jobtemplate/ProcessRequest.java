/*
 * Wraps an existing element whose DocumentProcess child is required. The constructor finds that
 * child, checks it through CAssert and wraps it in a nested subclass.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class ProcessRequest extends CDOMElement {

	public ProcessRequest(Element  element) {
		super(element);
		loadDocumentProcess();
	}

	protected DocumentProcess  documentProcess;

	private void loadDocumentProcess() {
		Element  e0 = getFirstChildElement("DocumentProcess");
		CAssert.assertNotNull(e0);

		documentProcess = new DocumentProcess(e0);
	}

	public DocumentProcess getDocumentProcess() {
		return documentProcess;
	}

	/**
	 * The superclass is written fully qualified because inside this declaration the simple name
	 * DocumentProcess would mean the nested class itself.
	 */
	public static class DocumentProcess extends moral.ssmoldbrand._2003._12.ssm.jobtemplate.DocumentProcess {

		public DocumentProcess(Element  element) {
			super(element);
		}
	}
}
