/*
 * Models a Distribute element. The mandatory Serialization and Destinations children are parsed
 * from an existing element at construction. The optional Subject and Comment are only ever added
 * through their create methods and are never read from the parsed element. Destinations keeps one
 * list, destinationsGroup, that mixes parsed destinations (the first FileTransfer and the first
 * Mailbox child) with Fax and Smtp destinations added later, and its typed getters search that
 * list. Fax builds new elements through Destination's create path, whereas FileTransfer and
 * Mailbox wrap parsed elements and gain optional children only through create methods.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.ArrayList;
import java.util.List;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:complexType name="DistributeTypeI"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element name="Subject" type="jt:LocalizedDisplayString" minOccurs="0"/&gt;
 *     &lt;xs:element name="Comment" type="jt:LocalizedDisplayString" minOccurs="0"/&gt;
 *     &lt;xs:element name="Serialization" type="jt:Serialization"/&gt;
 *     &lt;xs:element name="Destinations"&gt;
 *       &lt;xs:complexType&gt;
 *         &lt;xs:choice maxOccurs="unbounded"&gt;
 *           &lt;xs:element name="FileTransfer"&gt;
 *             &lt;xs:complexType&gt;
 *               &lt;xs:complexContent&gt;
 *                 &lt;xs:extension base="jt:Destination"&gt;
 *                   &lt;xs:sequence&gt;
 *                     &lt;xs:element name="Repository" type="xs:string"/&gt;
 *                     &lt;xs:element name="DocumentName" type="jt:LocalizedDisplayString" minOccurs="0"/&gt;
 *                     &lt;xs:element name="AuthInfo" type="jt:AuthInfo" minOccurs="0"/&gt;
 *                   &lt;/xs:sequence&gt;
 *                 &lt;/xs:extension&gt;
 *               &lt;/xs:complexContent&gt;
 *             &lt;/xs:complexType&gt;
 *           &lt;/xs:element&gt;
 *           &lt;xs:element name="Fax"&gt;
 *             &lt;xs:complexType&gt;
 *               &lt;xs:complexContent&gt;
 *                 &lt;xs:extension base="jt:Destination"&gt;
 *                   &lt;xs:sequence&gt;
 *                     &lt;xs:element name="DialNumber" type="xs:string"/&gt;
 *                     &lt;xs:element name="TransmissionMode"
 *                             type="jt:TransmissionModeTypeI"
 *                             default="G3Auto"
 *                             minOccurs="0"/&gt;
 *                     &lt;xs:element name="Resolution" type="jt:ResolutionTypeI" minOccurs="0"/&gt;
 *                   &lt;/xs:sequence&gt;
 *                 &lt;/xs:extension&gt;
 *               &lt;/xs:complexContent&gt;
 *             &lt;/xs:complexType&gt;
 *           &lt;/xs:element&gt;
 *           &lt;xs:element name="Mailbox"&gt;
 *             &lt;xs:complexType&gt;
 *               &lt;xs:complexContent&gt;
 *                 &lt;xs:extension base="jt:Destination"&gt;
 *                   &lt;xs:sequence&gt;
 *                     &lt;xs:element name="BoxIdentifier" type="xs:string"/&gt;
 *                     &lt;xs:element name="DocumentName" type="xs:string" minOccurs="0"/&gt;
 *                     &lt;xs:element name="AuthInfo" type="jt:AuthInfo" minOccurs="0"/&gt;
 *                   &lt;/xs:sequence&gt;
 *                 &lt;/xs:extension&gt;
 *               &lt;/xs:complexContent&gt;
 *             &lt;/xs:complexType&gt;
 *           &lt;/xs:element&gt;
 *           &lt;xs:element name="Smtp"&gt;
 *             &lt;xs:complexType&gt;
 *               &lt;xs:complexContent&gt;
 *                 &lt;xs:extension base="jt:Destination"&gt;
 *                   &lt;xs:sequence&gt;
 *                     &lt;xs:element name="TransferInfo" type="jt:TransferInfoType" minOccurs="0"/&gt;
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
public class DistributeTypeI extends CDOMElement
{
    //------------------------------
    // Child
    //------------------------------
    protected LocalizedDisplayString comment; //  Optional
    protected Destinations destinations;
    protected Serialization serialization;
    protected LocalizedDisplayString subject; //  Optional

    /**
     * Package-private, so only code in this package, such as DocumentProcess.loadDistribute, can
     * build one from a parsed element.
     */
    DistributeTypeI(final Element element)
    {
        super(element);
        // Only Serialization and Destinations are resolved here. An existing Subject or Comment in
        // the parsed element is therefore not reflected by getSubject or getComment.
        loadSerialization(); //  Mandatory
        loadDestinations();
    }

    private void loadDestinations()
    {
        final Element element = getFirstChildElement("Destinations");
        CAssert.assertNotNull(element);
        destinations = new Destinations(element);
    }

    private void loadSerialization()
    {
        final Element element = getFirstChildElement("Serialization");
        CAssert.assertNotNull(element);
        serialization = new Serialization(element);
    }

    public LocalizedDisplayString createComment()
    {
        // Asserts that comment is still null, so this is to be called at most once per object.
        CAssert.assertNull(comment);
        comment = new LocalizedDisplayString(this, "Comment");
        return comment;
    }

    public LocalizedDisplayString createSubject()
    {
        // Same once-only precondition as createComment, applied to subject.
        CAssert.assertNull(subject);
        subject = new LocalizedDisplayString(this, "Subject");
        return subject;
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

    /**
     * Serialization element
     */
    public static class Serialization extends com.elsadex.fb._2021._04.ssm.jobtemplate.Serialization
    {
        /**
         * The superclass is named in full because this nested class shadows the package-level
         * Serialization. It adds nothing beyond forwarding the element.
         */
        public Serialization(final Element element)
        {
            super(element);
        }
    }

    /**
     * Destinations element
     */
    public static class Destinations extends CDOMElement
    {
        //------------------------------
        // Child
        //------------------------------
        protected final List<CDOMElement> destinationsGroup = new ArrayList<>();

        protected Destinations(final Element element)
        {
            super(element);
            // Seeds destinationsGroup from the parsed element with at most one FileTransfer and at
            // most one Mailbox, FileTransfer first. Further FileTransfer or Mailbox siblings, and
            // any Fax or Smtp children already in the element, are not loaded.
            loadFileTransfer(); // Optional
            loadMailbox();      // Optional
        }

        private void loadFileTransfer()
        {
            Element firstChild = getFirstChildElement("FileTransfer");
            if(firstChild != null)
            {
                // Only one FileTransfer is wrapped, because getFirstChildElement yields a single
                // element.
                destinationsGroup.add(new FileTransfer(firstChild));
            }
        }

        private void loadMailbox()
        {
            Element firstChild = getFirstChildElement("Mailbox");
            if (firstChild != null)
            {
                destinationsGroup.add(new Mailbox(firstChild));
            }
        }

        public Fax addFax()
        {
            // Creates a new Fax under this element and appends it to destinationsGroup, so the
            // list keeps call order after the parsed entries. For example, with a parsed Mailbox,
            // addFax then addSmtp gives [Mailbox, Fax, Smtp].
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
            // Returns the live list, not a copy, so callers that add or remove entries change what
            // the typed getters search.
            return destinationsGroup;
        }

        public FileTransfer getFileTransfer()
        {
            for (final CDOMElement destination : destinationsGroup)
            {
                // Uses exact class comparison, not instanceof, so a subclass of FileTransfer in
                // the list would not be returned. The first match wins, and null means none is in
                // the list.
                if (destination.getClass() == FileTransfer.class)
                {
                    return (FileTransfer)destination;
                }
            }
            return null;
        }

        public Mailbox getMailbox()
        {
            for (final CDOMElement destination : destinationsGroup)
            {
                // Same exact-class, first-match search as getFileTransfer, applied to Mailbox.
                if (destination.getClass() == Mailbox.class)
                {
                    return (Mailbox)destination;
                }
            }
            return null;
        }

        /**
         * Fax element
         */
        public static class Fax extends Destination
        {
            protected CSimpleElement dialNumber;
            protected Resolution resolution; // Optional
            protected TransmissionModeTypeI.Element transmissionMode; // Optional

            public Fax(
                    final CDOMElement parent,
                    final String localName)
            {
                // Goes through Destination's create path, which creates Name first. It then
                // creates DialNumber and a TransmissionMode set to G_3_AUTO. Resolution is added
                // only by createResolution, so getResolution returns null until then.
                super(parent, localName);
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

            private TransmissionModeTypeI.Element createTransmissionModeG3Auto()
            {
                transmissionMode = new TransmissionModeTypeI.Element(
                        this,
                        "TransmissionMode");
                // Writes the mode into the element itself, so each new Fax states G_3_AUTO rather
                // than leaving it to the schema default.
                transmissionMode.setValue(TransmissionModeTypeI.G_3_AUTO);
                return transmissionMode;
            }

            public Resolution createResolution()
            {
                // Each call builds a new Resolution and replaces the field; its text is written
                // later through setValue.
                resolution = new Resolution(this, "Resolution");
                return resolution;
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

            /**
             * Resolution element
             */
            public static class Resolution extends CDOMElement
            {
                /**
                 * Protected, so code outside this package and its subclasses obtains a Resolution
                 * through Fax.createResolution.
                 */
                protected Resolution(
                        final CDOMElement parent,
                        final String localName)
                {
                    super(parent,
                            "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                            "jt",
                            localName);
                }

                public ResolutionTypeI getValue()
                {
                    // Reads the element's current text and converts it through
                    // ResolutionTypeI.fromValue; handling of text that matches no constant is
                    // decided there.
                    return ResolutionTypeI.fromValue(getTextContent());
                }

                public void setValue(
                        final ResolutionTypeI value)
                {
                    // Stores the constant's string form; a null argument throws
                    // NullPointerException at value.value().
                    setTextContent(value.value());
                }
            }
        }

        /**
         * FileTransfer element
         */
        public static class FileTransfer extends Destination
        {
            protected AuthInfo authInfo; // Optional
            protected LocalizedDisplayString documentName; // Optional
            protected CSimpleElement repository;

            public FileTransfer(final Element element)
            {
                // Wraps a parsed element through Destination's load path and requires Repository.
                // DocumentName and AuthInfo children already in the element are not loaded, so
                // their getters return null until the create methods are called.
                super(element);
                loadRepository();
            }

            private void loadRepository()
            {
                final Element element = getFirstChildElement("Repository");
                CAssert.assertNotNull(element);
                repository = new CSimpleElement(element);
            }

            public AuthInfo createAuthInfo()
            {
                // Uses AuthInfo's create constructor, which adds a Method child immediately;
                // repeated calls replace the field.
                authInfo = new AuthInfo(this, "AuthInfo");
                return authInfo;
            }

            public LocalizedDisplayString createDocumentName()
            {
                // DocumentName here is a LocalizedDisplayString, whereas Mailbox uses a plain
                // CSimpleElement, following the two schema types.
                documentName = new LocalizedDisplayString(
                        this,
                        "DocumentName");
                return documentName;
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
         * Mailbox element
         */
        public static class Mailbox extends Destination
        {
            protected AuthInfo authInfo; // Optional
            protected CSimpleElement boxIdentifier;
            protected CSimpleElement documentName; // Optional

            public Mailbox(
                    final Element element)
            {
                // Follows the same load pattern as FileTransfer: BoxIdentifier is required and
                // asserted, while AuthInfo and DocumentName exist only after their create methods
                // run.
                super(element);
                loadBoxIdentifier();
            }

            private void loadBoxIdentifier()
            {
                final Element element = getFirstChildElement("BoxIdentifier");
                CAssert.assertNotNull(element);
                boxIdentifier = new CSimpleElement(element);
            }

            public AuthInfo createAuthInfo()
            {
                authInfo = new AuthInfo(this, "AuthInfo");
                return authInfo;
            }

            public CSimpleElement createDocumentName()
            {
                // Built directly with the jobTemplate namespace and jt prefix, since the schema
                // gives Mailbox's DocumentName a plain string type.
                documentName = new CSimpleElement(
                        this,
                        "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                        "jt",
                        "DocumentName");
                return documentName;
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
    }
}
