/*
 * Wraps a parsed element and, at construction, binds its required Scanner child as a
 * ScannerTypeII.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class StreamIn extends CDOMElement {
	protected ScannerTypeII scanner;

	protected StreamIn(Element element) {
		super(element);
		loadScanner();
	}

	private void loadScanner() {
		Element dom = getFirstChildElement("Scanner");
		// A missing Scanner child fails this assertion before any wrapper is built.
		CAssert.assertNotNull(dom);
		scanner = new ScannerTypeII(dom);
	}

	public ScannerTypeII getScanner() {
		return scanner;
	}
}
