/*
 * Works like SoapEnvelope but with the V2 header and body wrappers. During construction it parses
 * the header before the body, and each of the Header and Body children goes through
 * CAssert.assertNotNull before its wrapper is built.
 */
package soap;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class SoapEnvelopeV2 extends CDOMElement {

    protected JobTemplateHeaderV2 header;
    protected ProcessRequestElementV2 body;

    public SoapEnvelopeV2(Element element) {
        super(element);

        parseHeader();
        parseBody();
    }

    private void parseBody() {
        Element bodyElem = getFirstChildElement("Body");
        CAssert.assertNotNull(bodyElem);

        body = new ProcessRequestElementV2(bodyElem);
    }

    private void parseHeader() {
        Element headerElem = getFirstChildElement("Header");
        CAssert.assertNotNull(headerElem);

        header = new JobTemplateHeaderV2(headerElem);
    }

    public ProcessRequestElementV2 getBody() {
        return body;
    }

    public JobTemplateHeaderV2 getHeader() {
        return header;
    }
}
