/*
 * Wraps a smaller scanner-settings element. The constructor requires InputMediumSize, Duplex,
 * ImageMode, Darkness and Magnification, each checked with CAssert.assertNotNull, and treats
 * Resolution as optional. Unlike ScannerTypeI, Magnification is mandatory here, and Duplex can
 * read its text back as a DuplexTypeII. BlankImageCount is never parsed; it exists only after
 * createBlankImageCount builds it, so getBlankImageCount returns null before then.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class ScannerTypeII extends CDOMElement {

	public static class Resolution extends CDOMElement {

		protected Resolution(Element e) {
			super(e);
		}

		/**
		 * Converts the live text content through ResolutionTypeII.fromValue on every call, so
		 * nothing is cached.
		 */
		public ResolutionTypeII getValue() {
			return ResolutionTypeII.fromValue(getTextContent());
		}

		public void setValue(final ResolutionTypeII resolutionType) {
			setTextContent(resolutionType.value());
		}
	}

	public static class Magnification extends MagnificationTypeII {

		protected Magnification(Element e) {
			super(e);
		}

	}

	public static class InputMediumSize extends CDOMElement {
		protected StandardMediumSizeValueTypeII standardMediumSize;

		protected InputMediumSize(Element e) {
			super(e);
			loadStandardMediumSize();
		}

		private void loadStandardMediumSize() {
			Element e = getFirstChildElement("StandardMediumSize");
			CAssert.assertNotNull(e);
			standardMediumSize = new StandardMediumSizeValueTypeII(e);
		}

		public StandardMediumSizeValueTypeII getStandardMediumSize() {
			return standardMediumSize;
		}
	}

	public static class ImageMode extends CDOMElement {
		/**
		 * Filled only by setValue. getValue returns null for a freshly parsed element until a
		 * value is set.
		 */
		protected com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode value;

		protected ImageMode(Element e) {
			super(e);
		}

		public com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode getValue() {
			return value;
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode value) {
			this.value = value;
			setTextContent(value.value());
		}

	}

	public static class Duplex extends CDOMElement {
		protected ScanFromAttr scanFrom; // 'Both' | 'Platen' | 'DADF'

		protected Duplex(Element e) {
			super(e);
		}

		/**
		 * Defaults to BOTH when setScanFrom has not been called. The parsed scanFrom attribute is
		 * not read into this field.
		 */
		public ScanFromAttr getScanFrom() {
			return scanFrom == null ? ScanFromAttr.BOTH : scanFrom;
		}

		/**
		 * Reads the duplex mode back from the element's current text, unlike ScannerTypeI's
		 * Duplex, which only writes it.
		 */
		public DuplexTypeII getValue() {
			return DuplexTypeII.fromValue(getTextContent());
		}

		public void setScanFrom(ScanFromAttr value) {
			scanFrom = value;
			// Keeps the field and the jt-prefixed attribute in step, so that getScanFrom matches
			// what is serialized.
			setAttributeNS("http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", "scanFrom", value.value());
		}

		public void setValue(final DuplexTypeII value) {
			setTextContent(value.value());
		}
	}

	public static class Darkness extends CDOMElement {

		protected Darkness(Element e) {
			super(e);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.Darkness value) {
			setTextContent(value.value());
		}

	}



	/**
	 * A dedicated wrapper type that builds the child with the jt prefix and namespace, taking the
	 * element name from its caller.
	 */
	public static class BlankImageCount extends CDOMElement {

		public BlankImageCount(CDOMElement parent, String name) {
			super(parent, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", name);
		}

	}

	protected ImageMode imageMode;
	protected Darkness darkness;
	protected Duplex duplex;
	protected InputMediumSize inputMediumSize;
	protected Magnification magnification;
	protected Resolution resolution;
	protected BlankImageCount blankImageCount;

	/**
	 * Each required child is checked in this order. Resolution is the only child that may be
	 * missing without failing a check.
	 */
	protected ScannerTypeII(Element e) {
		super(e);
		loadInputMediumSize();
		loadDuplex();
		loadImageMode();
		loadDarkness();
		loadResolution();
		loadMagnification();
	}

	private void loadDarkness() {
		Element e = getFirstChildElement("Darkness");
		CAssert.assertNotNull(e);
		darkness = new Darkness(e);
	}

	private void loadDuplex() {
		Element e = getFirstChildElement("Duplex");
		CAssert.assertNotNull(e);
		duplex = new Duplex(e);
	}

	private void loadImageMode() {
		Element e = getFirstChildElement("ImageMode");
		CAssert.assertNotNull(e);
		imageMode = new ImageMode(e);
	}

	private void loadInputMediumSize() {
		Element e = getFirstChildElement("InputMediumSize");
		CAssert.assertNotNull(e);
		inputMediumSize = new InputMediumSize(e);
	}

	/**
	 * The assertNotNull check makes Magnification mandatory for this scanner variant.
	 */
	private void loadMagnification() {
		Element e = getFirstChildElement("Magnification");
		CAssert.assertNotNull(e);
		magnification = new Magnification(e);
	}

	private void loadResolution() {
		Element e = getFirstChildElement("Resolution");
		if (e != null) {
			resolution = new Resolution(e);
		}
	}

	/**
	 * Each call builds a new BlankImageCount element under this one and replaces the stored
	 * reference.
	 */
	public BlankImageCount createBlankImageCount() {
		blankImageCount = new BlankImageCount(this, "BlankImageCount");
		return blankImageCount;
	}

	public BlankImageCount getBlankImageCount() {
		return blankImageCount;
	}

	public Darkness getDarkness() {
		return darkness;
	}

	public Duplex getDuplex() {
		return duplex;
	}

	public ImageMode getImageMode() {
		return imageMode;
	}

	public InputMediumSize getInputMediumSize() {
		return inputMediumSize;
	}

	public Magnification getMagnification() {
		return magnification;
	}

	public Resolution getResolution() {
		return resolution;
	}

}
