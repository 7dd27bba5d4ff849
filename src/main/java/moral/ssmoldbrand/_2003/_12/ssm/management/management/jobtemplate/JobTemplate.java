/*
 * Wraps a DOM element that must hold a RawData child and exposes that child as a nested wrapper.
 * The constructor finds the first RawData child and asserts that it is present before wrapping it.
 * RawData.adoptEnvelope moves a SOAP envelope's root element into this element's document and
 * appends it beneath RawData.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import soap.SoapEnvelopeV2;

import org.w3c.dom.Element;

public class JobTemplate extends CDOMElement {

    protected RawData rawData;

    public JobTemplate(Element element) {
        super(element);

        loadRawData();
    }

    private void loadRawData() {

        Element rawDataElement = getFirstChildElement("RawData");

        CAssert.assertTrue(rawDataElement != null);
        rawData = new RawData(rawDataElement);
    }

    public RawData getRawData() {
        return rawData;
    }

    public static class RawData extends CDOMElement {

        protected Element envelope;

        public RawData(Element element) {
            super(element);
        }

        public void adoptEnvelope(SoapEnvelopeV2 envelope) {
            // Moves the envelope's document element into this document
            this.envelope = (Element)getElement().getOwnerDocument().adoptNode(envelope.getElement().getOwnerDocument().getDocumentElement());
            // Adoption only changes which document owns the node; appending is what places it in
            // the tree, and the field keeps a handle to it.
            getElement().appendChild(this.envelope);
        }
    }
}
