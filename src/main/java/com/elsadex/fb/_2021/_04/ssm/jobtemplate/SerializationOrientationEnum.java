/*
 * Holds the allowed serialization orientations, currently only AUTO, written as "Auto". The nested
 * Element builds the child in the jt namespace and writes an enum's text into it.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public enum SerializationOrientationEnum {
	AUTO("Auto");

	public static class Element extends CSimpleElement {

		public Element(CDOMElement parent, String name) {
			super(parent, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", name);
		}

		/**
		 * The argument is a String, so this call resolves to the inherited String overload of
		 * setValue rather than calling itself.
		 */
		public void setValue(final SerializationOrientationEnum value) {
			setValue(value.value());
		}

	}

	private final String value;

	SerializationOrientationEnum(String value) {
		this.value = value;
	}

	public static SerializationOrientationEnum fromValue(String v) {
		for (SerializationOrientationEnum c : SerializationOrientationEnum.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

	public String value() {
		return value;
	}
}
