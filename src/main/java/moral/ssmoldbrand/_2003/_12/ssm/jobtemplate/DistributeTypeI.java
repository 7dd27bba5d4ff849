/*
 * Models a distribution element read from an existing DOM. Its Serialization and Destinations
 * children are required and loaded at construction, while Comment and Subject are added later by
 * the caller. Destinations holds one mixed list: FileTransfer and Mailbox entries loaded from the
 * document, followed by Fax and Smtp entries appended through addFax and addSmtp. The typed
 * getters find entries in that list by exact class. Loaded destinations read their identifying
 * child, and callers create optional AuthInfo and document-name children on demand.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.ArrayList;
import java.util.List;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class DistributeTypeI
    extends CDOMElement
{
    /**
     * Only passes the element on to the package-level Serialization type, giving this context its
     * own nested type name.
     */
    public static class Serialization
        extends moral.ssmoldbrand._2003._12.ssm.jobtemplate.Serialization
    {
        public Serialization(final Element element)
        {
            super(element);
        }
    }

    public static class Destinations
        extends CDOMElement
    {
        /**
         * Destination read from the document: Destination's reading constructor loads Name, then
         * Repository is loaded and asserted present.
         */
        public static class FileTransfer
            extends Destination
        {
            protected AuthInfo authInfo;
            protected LocalizedDisplayString documentName;
            protected CSimpleElement repository;

            public FileTransfer(final Element element)
            {
                super(element);

                loadRepository();
            }

            private void loadRepository()
            {
                Element repository = getFirstChildElement("Repository");
                CAssert.assertNotNull(repository);
                this.repository = new CSimpleElement(repository);
            }

            /**
             * Builds a new AuthInfo that already has its Method child; a later call replaces the
             * stored reference.
             */
            public AuthInfo createAuthInfo()
            {
                return authInfo = new AuthInfo(this, "AuthInfo");
            }

            /**
             * The document name here is a LocalizedDisplayString, whereas Mailbox builds a plain
             * CSimpleElement for the same child name.
             */
            public LocalizedDisplayString createDocumentName()
            {
                return documentName = new LocalizedDisplayString(this, "DocumentName");
            }

            public AuthInfo getAuthInfo()
            {
                return authInfo;
            }

            public LocalizedDisplayString getDocumentName()
            {
                return documentName;
            }

            public CSimpleElement getRepository()
            {
                return repository;
            }
        }

        /**
         * Destination read from the document: Name comes from Destination, then BoxIdentifier is
         * required and asserted present.
         */
        public static class Mailbox
            extends Destination
        {
            protected AuthInfo authInfo;
            protected CSimpleElement boxIdentifier;
            protected CSimpleElement documentName;

            public Mailbox(final Element element)
            {
                super(element);

                loadBoxIdentifier();
            }

            private void loadBoxIdentifier()
            {
                Element boxIdentifier = getFirstChildElement("BoxIdentifier");
                CAssert.assertNotNull(boxIdentifier);
                this.boxIdentifier = new CSimpleElement(boxIdentifier);
            }

            public AuthInfo createAuthInfo()
            {
                return authInfo = new AuthInfo(this, "AuthInfo");
            }

            public CSimpleElement createDocumentName()
            {
                return documentName = new CSimpleElement(this, INamespace.URI, "jt", "DocumentName");
            }

            public AuthInfo getAuthInfo()
            {
                return authInfo;
            }

            public CSimpleElement getBoxIdentifier()
            {
                return boxIdentifier;
            }

            public CSimpleElement getDocumentName()
            {
                return documentName;
            }
        }

        /**
         * Unlike FileTransfer and Mailbox, a Fax is built new through Destination's building
         * constructor, which creates Name. DialNumber and a TransmissionMode preset to G_3_AUTO
         * follow, and Resolution stays optional.
         */
        public static class Fax
            extends Destination
        {
            public static class Resolution
                extends CDOMElement
            {
                protected Resolution(final CDOMElement parentElement, final String localName)
                {
                    super(parentElement, INamespace.URI, "jt", localName);
                }

                /**
                 * Converts the element's text through ResolutionTypeI.fromValue; setValue writes
                 * the constant's value() back as text.
                 */
                public ResolutionTypeI getValue()
                {
                    return ResolutionTypeI.fromValue(getTextContent());
                }

                public void setValue(ResolutionTypeI value)
                {
                    setTextContent(value.value());
                }
            }

            protected CSimpleElement dialNumber;
            protected Resolution resolution;
            protected TransmissionModeTypeI.Element transmissionMode;

            public Fax(final CDOMElement parentElement, final String localName)
            {
                super(parentElement, localName);

                createDialNumber();
                createTransmissionModeG3Auto();
            }

            private CSimpleElement createDialNumber()
            {
                return dialNumber = new CSimpleElement(this, INamespace.URI, "jt", "DialNumber");
            }

            /**
             * Setting the mode here means every newly built Fax already has a transmission mode
             * without any call from the caller.
             */
            private TransmissionModeTypeI.Element createTransmissionModeG3Auto()
            {
                transmissionMode = new TransmissionModeTypeI.Element(this, "TransmissionMode");
                transmissionMode.setValue(TransmissionModeTypeI.G_3_AUTO);
                return transmissionMode;
            }

            public Resolution createResolution()
            {
                return resolution = new Resolution(this, "Resolution");
            }

            public CSimpleElement getDialNumber()
            {
                return dialNumber;
            }

            public Resolution getResolution()
            {
                return resolution;
            }

            public TransmissionModeTypeI.Element getTransmissionMode()
            {
                return transmissionMode;
            }
        }

        /**
         * Keeps entries in insertion order: a loaded FileTransfer, then a loaded Mailbox, then
         * entries from addFax and addSmtp in call order.
         */
        protected final List<CDOMElement> destinationsGroup = new ArrayList<>();

        protected Destinations(final Element element)
        {
            super(element);

            // Each loader reads only the first child of its name, and both children are optional,
            // so the list can start empty.
            loadFileTransfer();
            loadMailbox();
        }

        private void loadFileTransfer()
        {
            Element fileTransfer = getFirstChildElement("FileTransfer");
            if (fileTransfer != null)
                destinationsGroup.add(new FileTransfer(fileTransfer));
        }

        private void loadMailbox()
        {
            Element mailbox = getFirstChildElement("Mailbox");
            if (mailbox != null)
                destinationsGroup.add(new Mailbox(mailbox));
        }

        /**
         * Each call appends a new entry, so several Fax destinations can be present at once;
         * addSmtp behaves the same way.
         */
        public Fax addFax()
        {
            Fax fax = new Fax(this, "Fax");
            destinationsGroup.add(fax);
            return fax;
        }

        public Smtp addSmtp()
        {
            Smtp smtp = new Smtp(this, "Smtp");
            destinationsGroup.add(smtp);
            return smtp;
        }

        public List<CDOMElement> getDestinationsGroup()
        {
            return destinationsGroup;
        }

        public FileTransfer getFileTransfer()
        {
            for (CDOMElement element : destinationsGroup)
            {
                // The exact class comparison means a subclass instance would not match. The first
                // FileTransfer found is returned, or null if none was loaded.
                if (element.getClass() == FileTransfer.class)
                    return (FileTransfer)element;
            }

            return null;
        }

        public Mailbox getMailbox()
        {
            for (CDOMElement element : destinationsGroup)
            {
                // Same exact-class scan as getFileTransfer; returns null when the document had no
                // Mailbox child.
                if (element.getClass() == Mailbox.class)
                    return (Mailbox)element;
            }

            return null;
        }
    }

    protected LocalizedDisplayString comment;
    protected Destinations destinations;
    protected Serialization serialization;
    protected LocalizedDisplayString subject;

    /**
     * Package-private. Serialization is loaded before Destinations, and both are asserted present.
     */
    DistributeTypeI(final Element element)
    {
        super(element);

        loadSerialization();
        loadDestinations();
    }

    private void loadDestinations()
    {
        Element destinations = getFirstChildElement("Destinations");
        CAssert.assertNotNull(destinations);
        this.destinations = new Destinations(destinations);
    }

    private void loadSerialization()
    {
        Element serialization = getFirstChildElement("Serialization");
        CAssert.assertNotNull(serialization);
        this.serialization = new Serialization(serialization);
    }

    public LocalizedDisplayString createComment()
    {
        // A second call fails this assertion, so Comment can be created at most once;
        // createSubject applies the same rule.
        CAssert.assertNull(comment);
        return comment = new LocalizedDisplayString(this, "Comment");
    }

    public LocalizedDisplayString createSubject()
    {
        CAssert.assertNull(subject);
        return subject = new LocalizedDisplayString(this, "Subject");
    }

    public LocalizedDisplayString getComment()
    {
        return comment;
    }

    public Destinations getDestinations()
    {
        return destinations;
    }

    public Serialization getSerialization()
    {
        return serialization;
    }

    public LocalizedDisplayString getSubject()
    {
        return subject;
    }
}
