/*
 * Builds a jt OCR element and sets its jt:lang attribute. Lang supplies the language codes: it
 * maps parameter names such as "Hangul" to Java locales, turns locales into hyphenated tags, and
 * falls back to "x-default".
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import moral.CAssert;
import moral.CDOMElement;
import moral.CLog;
import moral.COCRLanguage;

public class OCR extends CDOMElement {

	public OCR(CDOMElement  parent, String tagName) {
		super(parent, INamespace.URI, "jt", tagName);
	}	
	
	protected String lang;

	/**
	 * Reports "x-default" until setLang has been called.
	 */
	public String getLang() {
		return (lang == null) ? Lang.X_DEFAULT : lang;
	}

	public void setLang(String l) {
		lang = l;

		setAttributeNS(INamespace.URI, "jt", "lang", lang);
	}

	public static class Lang {

		private Lang() {
		}

		public static final String  X_DEFAULT = "x-default";

		private static final Map<String, Locale>  mParameterLocaleMap;

		static {
			mParameterLocaleMap = new HashMap<String, Locale>();
			mParameterLocaleMap.put("English", Locale.ENGLISH);
			mParameterLocaleMap.put("Japanese", Locale.JAPANESE);
			mParameterLocaleMap.put("SimplifiedChinese", Locale.SIMPLIFIED_CHINESE);
			mParameterLocaleMap.put("TraditionalChinese", Locale.TRADITIONAL_CHINESE);
			mParameterLocaleMap.put("Hangul", Locale.KOREAN);
		}

		/**
		 * An exact match keeps the country, e.g. Locale.SIMPLIFIED_CHINESE "zh_CN" becomes
		 * "zh-CN". Otherwise a locale whose language equals a map entry's whole toString collapses
		 * to that entry, e.g. Locale.US (language "en") returns "en". A locale such as zh_SG
		 * matches neither zh entry, so it falls through to the warning.
		 */
		public static String fromLocale(Locale value) {
			if (mParameterLocaleMap.containsValue(value))
				return value.toString().replaceAll("_", "-");

			for (Locale l : mParameterLocaleMap.values()) {
				if (value.getLanguage().equals(l.toString()))
					return l.toString();
			}

			CLog.w("Locale : " + value.toString() + " isn't supported as OCRLanguage, then setting " + X_DEFAULT);

			return X_DEFAULT;
		}

		/**
		 * "DeviceDefault" is handled before the map check because it has no locale. Every other
		 * name must be a map key, e.g. "Hangul" goes to Locale.KOREAN and comes back as "ko".
		 */
		public static String fromParameter(String value) {
			CAssert.assertTrue(COCRLanguage.isValid(value));

			if (value.equals("DeviceDefault"))
				return X_DEFAULT;

			CAssert.assertTrue(mParameterLocaleMap.containsKey(value));

			return fromLocale(mParameterLocaleMap.get(value));
		}
	}
}
