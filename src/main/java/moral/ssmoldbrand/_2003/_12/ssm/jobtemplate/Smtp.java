/*
 * Builds an SMTP destination element in the jt namespace. The constructor always creates an
 * Address child, while DocumentName and MaxAttachmentSize children exist only after their create
 * methods run, so those getters return null until then. Address keeps its type and text both in
 * Java fields and in the DOM, through setAttributeNS and setTextContent. MaxAttachmentSize writes
 * an enum's string form as its text, and the nested Type enums map constants to schema strings and
 * back through fromValue.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public class Smtp extends Destination {
	protected Address address;
	protected LocalizedDisplayString documentName;
	protected MaxAttachmentSize maxAttachmentSize;

	public Smtp(CDOMElement parent, String tag) {
		super(parent, tag);
		// Address is created eagerly, so getAddress returns an element right after construction
		// without a separate create call.
		createAddress();
	}

	private Address createAddress() {
		address = new Address(this, "Address");
		return address;
	}

	/**
	 * Each call replaces the field with a freshly built child, so the getter returns the most
	 * recent one.
	 */
	public LocalizedDisplayString createDocumentName() {
		documentName = new LocalizedDisplayString(this, "DocumentName");
		return documentName;
	}

	public MaxAttachmentSize createMaxAttachmentSize() {
		maxAttachmentSize = new MaxAttachmentSize(this, "MaxAttachmentSize");
		return maxAttachmentSize;
	}

	public Address getAddress() {
		return address;
	}

	public LocalizedDisplayString getDocumentName() {
		return documentName;
	}

	public MaxAttachmentSize getMaxAttachmentSize() {
		return maxAttachmentSize;
	}

	public static class Address extends CDOMElement {
		protected Type type;
		protected String value;

		public Address(CDOMElement parent, String tag) {
			super(parent, INamespace.URI, "jt", tag);
		}

		public Type getType() {
			// An unset type reads as TO, but in that case no type attribute is written to the DOM.
			return type != null ? type : Type.TO;
		}

		public String getValue() {
			return value;
		}

		public void setType(Type type) {
			this.type = type;
			// A null type throws NullPointerException here, after the field has already been
			// assigned.
			setAttributeNS(INamespace.URI, "jt", "type", type.value());
		}

		public void setValue(String value) {
			this.value = value;
			setTextContent(value);
		}

		public enum Type {
			// <xsd:enumeration value="to"/>
			TO("to"),
			// <xsd:enumeration value="cc"/>
			CC("cc"),
			// <xsd:enumeration value="bcc"/>
			BCC("bcc");

			private final String value;

			Type(String value) {
				this.value = value;
			}

			public String value() {
				return value;
			}

			/**
			 * Matching is exact and case-sensitive, so "To" or null matches nothing and throws
			 * IllegalArgumentException carrying the input.
			 */
			public static Type fromValue(String value) {
				for (Type type : values()) {
					if (type.value.equals(value))
						return type;
				}
				throw new IllegalArgumentException(value);
			}
		}

	}

	public static class MaxAttachmentSize extends CSimpleElement {

		/**
		 * The constructor is protected, so code outside this package and its subclasses obtains
		 * one through Smtp.createMaxAttachmentSize.
		 */
		protected MaxAttachmentSize(CDOMElement parent, String tag) {
			super(parent, INamespace.URI, "jt", tag);
		}

		/**
		 * Writes the schema string, for example DEFAULT becomes the text Default.
		 */
		public void setValue(MaxAttachmentSize.Type value) {
			setValue(value.value());
		}

		public enum Type {
			// <xsd:enumeration value="Default"/>
			DEFAULT("Default");

			private final String value;

			Type(String value) {
				this.value = value;
			}

			public String value() {
				return value;
			}

			public static MaxAttachmentSize.Type fromValue(String value) {
				for (MaxAttachmentSize.Type type : values()) {
					if (type.value.equals(value))
						return type;
				}
				throw new IllegalArgumentException(value);
			}
		}
	}

}
