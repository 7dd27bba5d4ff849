/*
 * Models a distribution element whose destinations are only faxes. Destinations is read from the
 * document and asserted present at construction, and fax entries are appended later with addFax.
 * Each Fax is built new with Name, DialNumber and a TransmissionMode preset to G_3_AUTO.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.ArrayList;
import java.util.List;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class DistributeTypeII
    extends CDOMElement
{
    public static class Destinations
        extends CDOMElement
    {
        /**
         * Unlike DistributeTypeI's Fax, this is not a Destination subclass: it creates its own
         * Name child and uses TransmissionModeTypeII.
         */
        public static class Fax
            extends CDOMElement
        {
            protected CSimpleElement dialNumber;
            protected CSimpleElement name;
            protected TransmissionModeTypeII.Element transmissionMode;

            public Fax(final CDOMElement parentElement, final String localName)
            {
                super(parentElement, INamespace.URI, "jt", localName);

                createName();
                createDialNumber();
                createTransmissionModeG3Auto();
            }

            private CSimpleElement createDialNumber()
            {
                return dialNumber = new CSimpleElement(this, INamespace.URI, "jt", "DialNumber");
            }

            private CSimpleElement createName()
            {
                return name = new CSimpleElement(this, INamespace.URI, "jt", "Name");
            }

            private TransmissionModeTypeII.Element createTransmissionModeG3Auto()
            {
                // Presetting G_3_AUTO means a new fax entry carries a transmission mode before the
                // caller sets anything.
                transmissionMode = new TransmissionModeTypeII.Element(this, "TransmissionMode");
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

        protected final List<Fax> fax = new ArrayList<>();

        /**
         * Reads no existing children, so the fax list starts empty whatever the document already
         * contains.
         */
        protected Destinations(final Element element)
        {
            super(element);
        }

        public Fax addFax()
        {
            Fax fax = new Fax(this, "Fax");
            this.fax.add(fax);
            return fax;
        }

        /**
         * Returns the field itself, so changes the caller makes to the list act on this object's
         * entries.
         */
        public List<Fax> getFax()
        {
            return fax;
        }
    }

    protected Destinations destinations;

    public DistributeTypeII(final Element element)
    {
        super(element);

        loadDestinations();
    }

    public Destinations getDestinations()
    {
        return destinations;
    }

    /**
     * Public, unlike the loaders in the other classes. Calling it again builds a fresh
     * Destinations wrapper, and the old wrapper's fax entries are no longer reachable from here.
     */
    public void loadDestinations()
    {
        Element destinations = getFirstChildElement("Destinations");
        CAssert.assertNotNull(destinations);
        this.destinations = new Destinations(destinations);
    }
}
