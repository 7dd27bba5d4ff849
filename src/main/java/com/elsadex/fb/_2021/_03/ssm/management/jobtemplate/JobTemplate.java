/*
 * Wraps a parsed JobTemplate element and resolves its RawData child in the constructor, so
 * getRawData just returns that wrapper. RawData.adoptEnvelope then moves a SOAP envelope's
 * document root underneath the RawData element.
 */
package com.elsadex.fb._2021._03.ssm.management.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import soap.SoapEnvelope;

import org.w3c.dom.Element;

/**
 * &lt;complexType name="JobTemplate"&gt;
 *   &lt;sequence&gt;
 *     &lt;element name="RawData" type="RawData"/&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 */
public class JobTemplate extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected RawData rawData;

    public JobTemplate(
            final Element element)
    {
        super(element);
        loadRawData();
    }

    private void loadRawData()
    {
        final Element element = getFirstChildElement("RawData");
        // RawData is mandatory in the schema, so its absence is asserted rather than handled with
        // a null branch.
        CAssert.assertTrue(element != null);
        rawData = new RawData(element);
    }

    public RawData getRawData()
    {
        return rawData;
    }

    /**
     * RawData element
     */
    public static class RawData extends CDOMElement
    {
        protected Element envelope;

        public RawData(
                Element element)
        {
            super(element);
        }

        public void adoptEnvelope(SoapEnvelope envelope)
        {
            // Adopts the root of the envelope's owner document rather than envelope.getElement()
            // itself. DOM adoptNode moves the node instead of copying it, so the source document
            // is left without that root.
            this.envelope = (Element)getElement().getOwnerDocument().adoptNode(envelope.getElement().getOwnerDocument().getDocumentElement());
            getElement().appendChild(this.envelope);
        }
    }
}
