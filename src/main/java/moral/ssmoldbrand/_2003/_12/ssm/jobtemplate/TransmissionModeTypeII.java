/*
 * Maps the single transmission-mode constant to its schema string G3/Auto and back. It also nests
 * an Element class that writes that string as the text of a jt-namespace child under a given
 * parent.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public enum TransmissionModeTypeII {
	// <xsd:enumeration value="G3/Auto"/>
	G_3_AUTO("G3/Auto");

	private final String value;

	TransmissionModeTypeII(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is exact, so any other string, including null, throws IllegalArgumentException
	 * carrying the input.
	 */
	public static TransmissionModeTypeII fromValue(String value) {
		for (TransmissionModeTypeII type : values()) {
			if (type.value.equals(value))
				return type;
		}
		throw new IllegalArgumentException(value);
	}

	public static class Element extends CSimpleElement {
		public Element(CDOMElement parent, String tag) {
			super(parent, INamespace.URI, "jt", tag);
		}

		public void setValue(TransmissionModeTypeII value) {
			setValue(value.value());
		}
	}

}
