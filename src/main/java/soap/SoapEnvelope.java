/*
 * Reads a SOAP envelope DOM element into its header and body wrappers during construction. The
 * header is parsed before the body. Each of the Header and Body children goes through
 * CAssert.assertNotNull before its wrapper is built, and the getters return the wrappers built
 * then.
 */
package soap;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class SoapEnvelope extends CDOMElement {

    protected JobTemplateHeader header;
    protected ProcessRequestElement body;

    public SoapEnvelope(Element element) {
        super(element);

        parseHeader();
        parseBody();
    }

    private void parseBody() {
        Element bodyElem = getFirstChildElement("Body");
        CAssert.assertNotNull(bodyElem);

        body = new ProcessRequestElement(bodyElem);
    }

    private void parseHeader() {
        Element headerElem = getFirstChildElement("Header");
        CAssert.assertNotNull(headerElem);

        header = new JobTemplateHeader(headerElem);
    }

    public ProcessRequestElement getBody() {
        return body;
    }

    public JobTemplateHeader getHeader() {
        return header;
    }
}
