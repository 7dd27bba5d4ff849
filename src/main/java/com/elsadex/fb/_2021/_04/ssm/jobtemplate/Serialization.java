/*
 * Wraps a serialization-settings element. Format is the only child read when the object is built,
 * and it is checked with CAssert.assertNotNull. BlankImageElimination, OCR and Orientation are
 * built only by their create methods, and their getters return null before that.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class Serialization extends CDOMElement {
	protected Format format;
	protected CSimpleElement blankImageElimination;
	protected OCR ocr;
	protected SerializationOrientation orientation;
	
	public Serialization(Element e) {
		super(e);
		loadFormat();
	}

	private void loadFormat() {
		Element e = getFirstChildElement("Format");
		CAssert.assertNotNull(e);
		format = new Format(e);
	}

	public static class Format extends CDOMElement {
		protected SerializationFormat value;
		
		public Format(Element e) {
			super(e);
			// The format is parsed once, here. Later changes go through setValue, which updates
			// both the cached enum and the text.
			value = parseValue(e.getTextContent());
		}

		/**
		 * Compares trimmed text with each format's value(); for example, " PDF/A " gives PDF_A.
		 * Unmatched text returns null here, whereas SerializationFormat.fromValue throws.
		 */
		private static SerializationFormat parseValue(String text) {
			for (SerializationFormat f : SerializationFormat.values()) {
				if (f.value().equals(text.trim())) {
					return f;
				}
			}
			return null;
		}

		public SerializationFormat getValue() {
			return value;
		}

		public void setValue(final SerializationFormat value) {
			this.value = value;
			setTextContent(value.value());
		}
	}

	/**
	 * Builds the child in the jt namespace under this element. Repeated calls replace the stored
	 * reference.
	 */
	public CSimpleElement createBlankImageElimination() {
		blankImageElimination = new CSimpleElement(this, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", "BlankImageElimination");
		return blankImageElimination;
	}

	public OCR createOCR() {
		ocr = new OCR(this, "OCR");
		return ocr;
	}

	public SerializationOrientation createOrientation() {
		orientation = new SerializationOrientation(this, "Orientation");
		return orientation;
	}

	public CSimpleElement getBlankImageElimination() {
		return blankImageElimination;
	}

	public Format getFormat() {
		return format;
	}

	public OCR getOCR() {
		return ocr;
	}

	public SerializationOrientation getOrientation() {
		return orientation;
	}

}
