/*
 * Models an SMTP destination element of a job template as a DOM subtree. The constructor hands
 * parent and name to Destination and then always builds the Address child. DocumentName and
 * MaxAttachmentSize children exist only after their create methods run. Each create method stores
 * the new child in a field and returns it so the caller can fill it in. The getters read those
 * fields back and return null for an optional child that was never created.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class Smtp
    extends
    Destination
{
    protected Address address;
    protected LocalizedDisplayString documentName;
    protected Smtp.MaxAttachmentSize maxAttachmentSize;

    public Smtp(
        final CDOMElement parent,
        final java.lang.String name)
    {
        super(
            parent,
            name);
        // Address is built eagerly, so getAddress never returns null on an instance that finished
        // construction.
        this.createAddress();
    }

    private Address createAddress()
    {
        this.address = new Address(
            this,
            "Address");
        return this.address;
    }

    /**
     * Each call builds a new DocumentName element, and the field keeps only the most recent one.
     */
    public LocalizedDisplayString createDocumentName()
    {
        this.documentName = new LocalizedDisplayString(
            this,
            "DocumentName");
        return this.documentName;
    }

    public Smtp.MaxAttachmentSize createMaxAttachmentSize()
    {
        // Same pattern as createDocumentName: repeated calls leave the field pointing at the
        // latest element.
        this.maxAttachmentSize = new Smtp.MaxAttachmentSize(
            this,
            "MaxAttachmentSize");
        return this.maxAttachmentSize;
    }

    public Address getAddress()
    {
        return this.address;
    }

    public LocalizedDisplayString getDocumentName()
    {
        return this.documentName;
    }

    public Smtp.MaxAttachmentSize getMaxAttachmentSize()
    {
        return this.maxAttachmentSize;
    }

    /**
     * Address element in the jt job template namespace, whose text is the address and whose type
     * attribute gives the recipient kind.
     */
    public static class Address
        extends
        CDOMElement
    {
        protected Type type;
        protected String value;

        public Address(
            final CDOMElement parent,
            final java.lang.String name)
        {
            super(
                parent,
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                name);
        }

        public Smtp.Address.Type getType()
        {
            // Falls back to TO based on the field alone, so a fresh Address reports TO even though
            // no type attribute has been written yet.
            return (this.type != null) ? this.type : Smtp.Address.Type.TO;
        }

        public String getValue()
        {
            return this.value;
        }

        /**
         * The value must not be null, since its string form is written as the jt type attribute.
         * The field and the attribute are updated together so that getType and the DOM agree.
         */
        public void setType(final Smtp.Address.Type value)
        {
            this.type = value;
            super.setAttributeNS(
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                "type",
                value.value());
        }

        public void setValue(final String value)
        {
            this.value = value;
            // Keeps the field and the element text in step, so getValue returns what the DOM holds
            // after this call.
            super.setTextContent(value);
        }

        public enum Type
        {
            TO("to"),
            CC("cc"),
            BCC("bcc");

            private final String value;

            Type(
                final String value)
            {
                this.value = value;
            }

            public static Smtp.Address.Type fromValue(
                final String value)
            {
                for (Smtp.Address.Type entry : Smtp.Address.Type.values()) {
                    if (entry.value.equals(value)) {
                        return entry;
                    }
                }
                // Matching is exact and case-sensitive against "to", "cc" and "bcc"; any other
                // string, including null, ends here.
                throw new IllegalArgumentException(value);
            }

            public String value()
            {
                return this.value;
            }
        }
    }

    /**
     * Its constructor is protected, so outside code obtains one through createMaxAttachmentSize.
     */
    public static class MaxAttachmentSize
        extends
        CSimpleElement
    {
        protected MaxAttachmentSize(
            final CDOMElement parent,
            final java.lang.String name)
        {
            super(
                parent,
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                name);
        }

        public void setValue(Smtp.MaxAttachmentSize.Type value)
        {
            // Writes the enum's string as the element value; for example, DEFAULT becomes
            // "Default".
            super.setValue(value.value());
        }

        public enum Type
        {
            DEFAULT("Default");

            private final String value;

            Type(
                final String value)
            {
                this.value = value;
            }

            public static Smtp.MaxAttachmentSize.Type fromValue(
                final String value)
            {
                for (Smtp.MaxAttachmentSize.Type entry : Smtp.MaxAttachmentSize.Type.values()) {
                    if (entry.value.equals(value)) {
                        return entry;
                    }
                }
                throw new IllegalArgumentException(value);
            }

            public String value()
            {
                return this.value;
            }
        }
    }
}
