/*
 * Wraps a scanner-settings DOM element and gives each known child its own typed wrapper. The
 * constructor reads the element once. It binds eight required children, each checked with
 * CAssert.assertNotNull, and four optional ones (Reversal, Resolution, Magnification,
 * Compression), which stay null when they are absent. BlankImageCount and CenterErase are never
 * read from the element: they exist only once their create methods build them under this element,
 * and their getters return null before that. Each setValue declared here writes the given enum's
 * value() string as the child's text content. Duplex also writes a scanFrom attribute in the jt
 * namespace.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CCompressionLevel;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class ScannerTypeI extends CDOMElement {

	public static class Reversal extends com.elsadex.fb._2021._04.ssm.jobtemplate.Reversal {

		public Reversal(Element e) {
			super(e);
		}

	}

	public static class Resolution extends CDOMElement {

		protected Resolution(Element e) {
			super(e);
		}

		/**
		 * Parses the current text content on every call, so it reflects the latest setValue and
		 * any text already in the parsed document.
		 */
		public ResolutionTypeI getValue() {
			return ResolutionTypeI.fromValue(getTextContent());
		}

		public void setValue(final ResolutionTypeI resolutionType) {
			setTextContent(resolutionType.value());
		}
	}

	public static class OutputMediumSize extends com.elsadex.fb._2021._04.ssm.jobtemplate.OutputMediumSize {

		protected OutputMediumSize(Element e) {
			super(e);
		}

	}

	public static class Magnification extends com.elsadex.fb._2021._04.ssm.jobtemplate.Magnification {

		protected Magnification(Element e) {
			super(e);
		}

	}

	public static class InputMediumSize extends CDOMElement {
		protected StandardMediumSizeValueTypeI standardMediumSize;

		protected InputMediumSize(Element e) {
			super(e);
			// Runs inside the constructor, so an InputMediumSize never exists without its
			// StandardMediumSize child being bound.
			loadStandardMediumSize();
		}

		private void loadStandardMediumSize() {
			Element e = getFirstChildElement("StandardMediumSize");
			CAssert.assertNotNull(e);
			standardMediumSize = new StandardMediumSizeValueTypeI(e);
		}

		public StandardMediumSizeValueTypeI getStandardMediumSize() {
			return standardMediumSize;
		}
	}

	public static class ImageMode extends CDOMElement {
		/**
		 * This field holds only what setValue stored. It is not read from the element text when
		 * the object is built, so getValue returns null until setValue is called.
		 */
		protected com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode value;

		protected ImageMode(Element e) {
			super(e);
		}

		public com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode getValue() {
			return value;
		}

		/**
		 * Updates the cached field and the DOM text together, so that getValue and the serialized
		 * element agree.
		 */
		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode value) {
			this.value = value;
			setTextContent(value.value());
		}

	}

	public static class HeadPosition extends CDOMElement {

		protected HeadPosition(Element e) {
			super(e);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.HeadPosition value) {
			setTextContent(value.value());
		}

	}

	public static class EnableBackgroundElimination extends CDOMElement {

		protected EnableBackgroundElimination(Element e) {
			super(e);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.EnableBackgroundElimination value) {
			setTextContent(value.value());
		}

	}

	public static class Duplex extends CDOMElement {
		/**
		 * Set only through setScanFrom. An existing scanFrom attribute in the parsed element is
		 * not loaded into this field.
		 */
		protected ScanFromAttr scanFrom; // 'Both' | 'Platen' | 'DADF'

		protected Duplex(Element e) {
			super(e);
		}

		/**
		 * When setScanFrom has not been called, this reports BOTH by default instead of null.
		 */
		public ScanFromAttr getScanFrom() {
			return scanFrom == null ? ScanFromAttr.BOTH : scanFrom;
		}

		public void setScanFrom(ScanFromAttr value) {
			scanFrom = value;
			// Records the attribute with the jt prefix in the job-template namespace, using the
			// enum's text form; for example, PLATEN is written as "Platen".
			setAttributeNS("http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", "scanFrom", value.value());
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.Duplex value) {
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

	public static class Compression extends CDOMElement {
		protected LossyLevel lossyLevel;

		protected Compression(Element e) {
			super(e);
			// The LossyLevel child is required, so a Compression element that is present must
			// contain it.
			loadLossyLevel();
		}

		private void loadLossyLevel() {
			Element e = getFirstChildElement("LossyLevel");
			CAssert.assertNotNull(e);
			lossyLevel = new LossyLevel(e);
		}

		public LossyLevel getLossyLevel() {
			return lossyLevel;
		}

		public static class LossyLevel extends CDOMElement {

			/**
			 * Links the compression parameter names to the numeric text written in the element.
			 * For example, fromParameter("MidHigh") gives LOSSY_LEVEL_VALUE_70, and setValue then
			 * writes "70".
			 */
			public enum Type {
				LOSSY_LEVEL_VALUE_0("0"), 
				LOSSY_LEVEL_VALUE_30("30"), 
				LOSSY_LEVEL_VALUE_50("50"), 
				LOSSY_LEVEL_VALUE_70("70"), 
				LOSSY_LEVEL_VALUE_100("100"), 
				DEFAULT("Default");
				
				private final String value;

				Type(String value) {
					this.value = value;
				}

				/**
				 * Filled in a static block for the same reason as in ScanFromAttr: the static map
				 * is initialised only after the enum constants exist.
				 */
				private static final Map<String, Type> mParameterMap = new HashMap<>();

				static {
					mParameterMap.put("High", LOSSY_LEVEL_VALUE_100);
					mParameterMap.put("MidHigh", LOSSY_LEVEL_VALUE_70);
					mParameterMap.put("Normal", LOSSY_LEVEL_VALUE_50);
					mParameterMap.put("MidLow", LOSSY_LEVEL_VALUE_30);
					mParameterMap.put("Low", LOSSY_LEVEL_VALUE_0);
					mParameterMap.put("DeviceDefault", Type.DEFAULT);
				}

				/**
				 * Checks the name with CCompressionLevel.isValid and then looks it up. HashMap.get
				 * returns null for a name that the map does not contain.
				 */
				public static Type fromParameter(final String parameter) {
					CAssert.assertTrue(CCompressionLevel.isValid(parameter));
					return mParameterMap.get(parameter);
				}

				/**
				 * Matches the exact element text, such as "Default" or "50". Any other text,
				 * including null, throws IllegalArgumentException carrying that text.
				 */
				public static Type fromValue(String v) {
					for (Type c : Type.values()) {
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
			
			public LossyLevel(Element e) {
				super(e);
			}
			
			public void setValue(final Type value) {
				setTextContent(value.value());
			}
			
		}

	}

	public static class ColorMode extends CDOMElement {

		protected ColorMode(Element e) {
			super(e);
		}

		public void setValue(final com.elsadex.fb._2021._04.ssm.jobtemplate.ColorMode value) {
			setTextContent(value.value());
		}

	}

	public static class CenterErase extends CDOMElement {
		protected LineClip lineClip;

		
		/**
		 * Unlike the parsed wrappers, this builds a new element under the given parent with the jt
		 * prefix and the job-template namespace.
		 */
		public CenterErase(CDOMElement parent, String name) {
			super(parent, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", name);
		}

		/**
		 * Each call builds a fresh LineClip and replaces the reference that getLineClip returns.
		 */
		public LineClip createLineClip() {
			lineClip = new LineClip(this, "LineClip");
			return lineClip;
		}

		public LineClip getLineClip() {
			return lineClip;
		}

		public static class LineClip extends com.elsadex.fb._2021._04.ssm.jobtemplate.LineClip {
			public LineClip(CDOMElement parent, String name) {
				super(parent, name);
			}
		}
	}

	protected Reversal reversal;
	protected ColorMode colorMode;
	protected Compression compression;
	protected Darkness darkness;
	protected Duplex duplex;
	protected EnableBackgroundElimination enableBackgroundElimination;
	protected HeadPosition headPosition;
	protected ImageMode imageMode;
	protected InputMediumSize inputMediumSize;
	protected Magnification magnification;
	protected OutputMediumSize outputMediumSize;
	protected Resolution resolution;
	/**
	 * Typed as a plain CSimpleElement because it is only ever built here by createBlankImageCount,
	 * never parsed.
	 */
	protected CSimpleElement blankImageCount;
	protected CenterErase centerErase;

	/**
	 * The load order fixes the order of the required-child checks. The optional children load last
	 * and are simply skipped when missing.
	 */
	ScannerTypeI(Element e) {
		super(e);
		loadInputMediumSize();
		loadHeadPosition();
		loadDuplex();
		loadImageMode();
		loadColorMode();
		loadEnableBackgroundElimination();
		loadDarkness();
		loadReversal();
		loadResolution();
		loadMagnification();
		loadOutputMediumSize();
		loadCompression();
	}

	private void loadColorMode() {
		Element e = getFirstChildElement("ColorMode");
		CAssert.assertNotNull(e);
		colorMode = new ColorMode(e);
	}

	/**
	 * Compression is optional, so getCompression may return null, and callers must check before
	 * using it.
	 */
	private void loadCompression() {
		Element e = getFirstChildElement("Compression");
		if (e != null) {
			compression = new Compression(e);
		}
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

	private void loadEnableBackgroundElimination() {
		Element e = getFirstChildElement("EnableBackgroundElimination");
		CAssert.assertNotNull(e);
		enableBackgroundElimination = new EnableBackgroundElimination(e);
	}

	private void loadHeadPosition() {
		Element e = getFirstChildElement("HeadPosition");
		CAssert.assertNotNull(e);
		headPosition = new HeadPosition(e);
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
	 * Magnification is optional here. ScannerTypeII, by contrast, requires it.
	 */
	private void loadMagnification() {
		Element e = getFirstChildElement("Magnification");
		if (e != null) {
			magnification = new Magnification(e);
		}
	}

	private void loadOutputMediumSize() {
		Element e = getFirstChildElement("OutputMediumSize");
		CAssert.assertNotNull(e);
		outputMediumSize = new OutputMediumSize(e);
	}

	private void loadResolution() {
		Element e = getFirstChildElement("Resolution");
		if (e != null) {
			resolution = new Resolution(e);
		}
	}

	private void loadReversal() {
		Element e = getFirstChildElement("Reversal");
		if (e != null) {
			reversal = new Reversal(e);
		}
	}

	/**
	 * Builds a BlankImageCount child under this element in the jt namespace. Calling it again
	 * replaces the stored reference.
	 */
	public CSimpleElement createBlankImageCount() {
		blankImageCount = new CSimpleElement(this, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", "BlankImageCount");
		return blankImageCount;
	}

	/**
	 * CenterErase is built only on request. getCenterErase stays null until this method runs.
	 */
	public CenterErase createCenterErase() {
		centerErase = new CenterErase(this, "CenterErase");
		return centerErase;
	}

	public CSimpleElement getBlankImageCount() {
		return blankImageCount;
	}

	public CenterErase getCenterErase() {
		return centerErase;
	}

	public ColorMode getColorMode() {
		return colorMode;
	}

	public Compression getCompression() {
		return compression;
	}

	public Darkness getDarkness() {
		return darkness;
	}

	public Duplex getDuplex() {
		return duplex;
	}

	public EnableBackgroundElimination getEnableBackgroundElimination() {
		return enableBackgroundElimination;
	}

	public HeadPosition getHeadPosition() {
		return headPosition;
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

	public OutputMediumSize getOutputMediumSize() {
		return outputMediumSize;
	}

	public Resolution getResolution() {
		return resolution;
	}

	public Reversal getReversal() {
		return reversal;
	}

}
