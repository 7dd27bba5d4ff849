/*
 * Lists paper size and feed direction tokens, each a size name followed by SEF or LEF, and
 * converts to them in two ways. fromValue matches a stored token exactly. fromParameters joins a
 * separate size parameter and direction parameter and looks the result up in a static map. The
 * nested Element class writes a chosen constant's token as the text of a jt element, either
 * wrapping an existing DOM node or creating one under a parent.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CDOMElement;
import moral.CMediumDirection;
import moral.CMediumSize;
import moral.CSimpleElement;

public enum PaperSizeValueGroupTypeI {
	ISO_A_3_SEF("ISO-A3SEF"),
	ISO_A_4_SEF("ISO-A4SEF"),
	ISO_A_4_LEF("ISO-A4LEF"),
	ISO_A_5_SEF("ISO-A5SEF"),
	ISO_A_5_LEF("ISO-A5LEF"),
	ISO_A_6_SEF("ISO-A6SEF"),
	ISO_A_6_LEF("ISO-A6LEF"),
	JIS_B_4_SEF("JIS-B4SEF"),
	JIS_B_5_SEF("JIS-B5SEF"),
	JIS_B_5_LEF("JIS-B5LEF"),
	JIS_B_6_SEF("JIS-B6SEF"),
	JIS_B_6_LEF("JIS-B6LEF"),
	JP_POST_CARD_SEF("JP-PostCardSEF"),
	JP_POST_CARD_LEF("JP-PostCardLEF"),
	NA_3_5_X_5_SEF("NA-3.5x5SEF"),
	NA_3_5_X_5_LEF("NA-3.5x5LEF"),
	NA_8_5_X_11_SEF("NA-8.5x11SEF"),
	NA_8_5_X_11_LEF("NA-8.5x11LEF"),
	NA_8_5_X_14_SEF("NA-8.5x14SEF"),
	NA_11_X_17_SEF("NA-11x17SEF"),
	UK_11_X_15_SEF("UK-11x15SEF"); 

	private final String value;

	PaperSizeValueGroupTypeI(String value) { 
		this.value = value; 
	}

	public String value() { 
		return value; 
	}

	/**
	 * Searches all constants in turn. An unknown or differently cased token throws
	 * IllegalArgumentException, whereas fromParameters returns null.
	 */
	public static PaperSizeValueGroupTypeI fromValue(String value) {
		for (PaperSizeValueGroupTypeI t : values()) {
			if (t.value.equals(value))
				return t;
		}
		throw new IllegalArgumentException(value);
	}	

	/**
	 * Keys are the size and direction parameters joined together, which here equal the constants'
	 * own tokens; fromParameters depends on that joined form.
	 */
	private static final Map<String, PaperSizeValueGroupTypeI>  mParameterMap;

	static {
		mParameterMap = new HashMap<String, PaperSizeValueGroupTypeI>();
		mParameterMap.put("ISO-A3SEF", ISO_A_3_SEF);
		mParameterMap.put("ISO-A4SEF", ISO_A_4_SEF);
		mParameterMap.put("ISO-A4LEF", ISO_A_4_LEF);
		mParameterMap.put("ISO-A5SEF", ISO_A_5_SEF);
		mParameterMap.put("ISO-A5LEF", ISO_A_5_LEF);
		mParameterMap.put("ISO-A6SEF", ISO_A_6_SEF);
		mParameterMap.put("ISO-A6LEF", ISO_A_6_LEF);
		mParameterMap.put("JIS-B4SEF", JIS_B_4_SEF);
		mParameterMap.put("JIS-B5SEF", JIS_B_5_SEF);
		mParameterMap.put("JIS-B5LEF", JIS_B_5_LEF);
		mParameterMap.put("JIS-B6SEF", JIS_B_6_SEF);
		mParameterMap.put("JIS-B6LEF", JIS_B_6_LEF);
		mParameterMap.put("JP-PostCardSEF", JP_POST_CARD_SEF);
		mParameterMap.put("JP-PostCardLEF", JP_POST_CARD_LEF);
		mParameterMap.put("NA-3.5x5SEF", NA_3_5_X_5_SEF);
		mParameterMap.put("NA-3.5x5LEF", NA_3_5_X_5_LEF);
		mParameterMap.put("NA-11x17SEF", NA_11_X_17_SEF);
		mParameterMap.put("NA-8.5x14SEF", NA_8_5_X_14_SEF);
		mParameterMap.put("NA-8.5x11SEF", NA_8_5_X_11_SEF);
		mParameterMap.put("NA-8.5x11LEF", NA_8_5_X_11_LEF);
	}

	/**
	 * Both halves are checked through CAssert, then joined with no separator, e.g. "ISO-A4" plus
	 * "LEF" gives the key "ISO-A4LEF" and so ISO_A_4_LEF. HashMap.get returns null for any joined
	 * string that has no entry.
	 */
	public static PaperSizeValueGroupTypeI fromParameters(String mediumSize, String mediumDirection) {
		CAssert.assertTrue(CMediumSize.isValid(mediumSize));
		CAssert.assertTrue(CMediumDirection.isValid(mediumDirection));

		return mParameterMap.get(mediumSize + mediumDirection);
	}

	/**
	 * Because this class is named Element, it hides org.w3c.dom.Element inside its body, which is
	 * why the wrapping constructor spells out the DOM type in full.
	 */
	public static class Element extends CSimpleElement {

		public Element(org.w3c.dom.Element  element) {
			super(element);
		}

		public Element(CDOMElement parent, String tagName) {
			super(parent, INamespace.URI, "jt", tagName);
		}

		public void setValue(PaperSizeValueGroupTypeI type) {
			setValue(type.value());
		}
	}
}
