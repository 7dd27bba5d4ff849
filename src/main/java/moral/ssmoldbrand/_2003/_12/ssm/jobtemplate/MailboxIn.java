/*
 * Reads an optional DocumentHandling child when wrapping an existing element. A missing child is
 * not asserted; it leaves getDocumentHandling returning null.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class MailboxIn extends CDOMElement {

	public MailboxIn(Element  element) {
		super(element);
		loadDocumentHandling();
	}
	
	private DocumentHandling documentHandling;

	private void loadDocumentHandling() {
		Element  e0 = getFirstChildElement("DocumentHandling");
		if (e0 != null)
			documentHandling = new DocumentHandling(e0);
	}

	public DocumentHandling getDocumentHandling() {
        return documentHandling;
    }
}
