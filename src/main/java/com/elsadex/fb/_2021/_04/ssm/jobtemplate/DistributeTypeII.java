/*
 * Models the distribution type that DocumentProcess uses for StreamOut, whose Destinations child
 * holds only Fax entries. The outer constructor asserts and wraps the mandatory Destinations
 * element. Destinations does not read any Fax children already present; its fax list holds only
 * entries created with addFax. Unlike DistributeTypeI's Fax, each Fax here extends CDOMElement
 * directly and builds Name, DialNumber and a TransmissionMode preset to G_3_AUTO itself.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.ArrayList;
import java.util.List;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:complexType name="DistributeTypeII"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element name="Destinations"&gt;
 *       &lt;xs:complexType&gt;
 *         &lt;xs:choice maxOccurs="unbounded"&gt;
 *           &lt;xs:element name="Fax"&gt;
 *             &lt;xs:complexType&gt;
 *               &lt;xs:complexContent&gt;
 *                 &lt;xs:extension base="jt:Destination"&gt;
 *                   &lt;xs:sequence&gt;
 *                     &lt;xs:element name="DialNumber" type="xs:string"/&gt;
 *                     &lt;xs:element name="TransmissionMode"
 *                             type="jt:TransmissionModeTypeII"
 *                             default="G3Auto"
 *                             minOccurs="0"/&gt;
 *                   &lt;/xs:sequence&gt;
 *                 &lt;/xs:extension&gt;
 *               &lt;/xs:complexContent&gt;
 *             &lt;/xs:complexType&gt;
 *           &lt;/xs:element&gt;
 *         &lt;/xs:choice&gt;
 *       &lt;/xs:complexType&gt;
 *     &lt;/xs:element&gt;
 *   &lt;/xs:sequence&gt;
 * &lt;/xs:complexType&gt;
 */
public class DistributeTypeII extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected Destinations destinations;

    public DistributeTypeII(
            final Element element)
    {
        super(element);
        loadDestinations();
    }

    public Destinations getDestinations()
    {
        return destinations;
    }

    public void loadDestinations()
    {
        // This loader is public, unlike the private loaders elsewhere. Calling it again re-reads
        // the first Destinations child and replaces the wrapper, and the new wrapper's list no
        // longer holds faxes added through the old one.
        final Element element = getFirstChildElement("Destinations");
        CAssert.assertNotNull(element);
        destinations = new Destinations(element);
    }

    /**
     * Destinations element
     */
    public static class Destinations extends CDOMElement
    {
        //------------------------------
        // Child
        //------------------------------
        protected final List<Fax> fax = new ArrayList<>();

        protected Destinations(final Element element)
        {
            // Only wraps the element; existing Fax children are not parsed, so getFax starts
            // empty.
            super(element);
        }

        public Fax addFax()
        {
            // Creates the Fax under this element and records it, so getFax lists faxes in call
            // order.
            final Fax fax = new Fax(this, "Fax");
            this.fax.add(fax);
            return fax;
        }

        public List<Fax> getFax()
        {
            // Returns the live list, so changes made by callers affect later reads.
            return fax;
        }

        /**
         * Fax element
         */
        public static class Fax extends CDOMElement
        {
            //------------------------------
            // Child
            //------------------------------
            protected CSimpleElement dialNumber;
            protected CSimpleElement name;
            protected TransmissionModeTypeII.Element transmissionMode; // Default

            public Fax(
                    final CDOMElement parent,
                    final String localName)
            {
                super(parent,
                        "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                        "jt",
                        localName);
                // Name is created here because this Fax does not extend Destination. Name,
                // DialNumber and TransmissionMode are created in that order.
                createName();
                createDialNumber();
                createTransmissionModeG3Auto();
            }

            private CSimpleElement createDialNumber()
            {
                dialNumber = new CSimpleElement(
                        this,
                        "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                        "jt",
                        "DialNumber");
                return dialNumber;
            }

            private CSimpleElement createName()
            {
                name = new CSimpleElement(
                        this,
                        "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                        "jt",
                        "Name");
                return name;
            }

            private TransmissionModeTypeII.Element createTransmissionModeG3Auto()
            {
                transmissionMode = new TransmissionModeTypeII.Element(
                        this,
                        "TransmissionMode");
                // Writes G_3_AUTO explicitly, so each new Fax names its transmission mode rather
                // than leaving it to the schema default.
                transmissionMode.setValue(TransmissionModeTypeII.G_3_AUTO);
                return transmissionMode;
            }

            public CSimpleElement getDialNumber()
            {
                return dialNumber;
            }

            public CSimpleElement getName()
            {
                return name;
            }

            public TransmissionModeTypeII.Element getTransmissionMode()
            {
                return transmissionMode;
            }
        }
    }
}
