/*
 * Holds an OCR element created under a parent together with its jt:lang attribute. The nested Lang
 * class turns OCR language parameters or Locale values into the tags stored there. fromParameter
 * resolves a parameter name through the fixed map to a Locale and passes it to fromLocale, which
 * yields a hyphenated tag or falls back to x-default.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import moral.CAssert;
import moral.CDOMElement;
import moral.CLog;
import moral.COCRLanguage;

public class OCR extends CDOMElement
{
    /**
     * 言語設定
     */
    public static class Lang
    {
        /**
         * Five parameter names, each paired with a distinct Locale; both conversion directions
         * read this map.
         */
        private static final Map<String, Locale> mParameterLocaleMap = new HashMap<String, Locale>()
        {
            {
                this.put("English", Locale.ENGLISH);
                this.put("Japanese", Locale.JAPANESE);
                this.put("SimplifiedChinese", Locale.SIMPLIFIED_CHINESE);
                this.put("TraditionalChinese", Locale.TRADITIONAL_CHINESE);
                this.put("Hangul", Locale.KOREAN);
            }
        };
        public static final String X_DEFAULT = "x-default";

        private Lang()
        {
        }
        /**
         * OCRLanguageのパラメータから変換します。
         */
        public static String fromParameter(final String OCRLanguage)
        {
            String retLang = X_DEFAULT;
            CAssert.assertTrue(COCRLanguage.isValid(OCRLanguage));
            // DeviceDefault has no Locale and maps straight to x-default.
            if (OCRLanguage.equals("DeviceDefault"))
            {
                return retLang;
            }

            CAssert.assertTrue((mParameterLocaleMap.containsKey(OCRLanguage)));
            Locale locale = mParameterLocaleMap.get(OCRLanguage);
            return fromLocale(locale);

        }

        /**
         * 言語（Locale）から変換します。
         */
        public static String fromLocale(final Locale locale)
        {
            // A Locale from the map yields its own tag with underscores turned into hyphens; for
            // example, SIMPLIFIED_CHINESE is "zh_CN" and becomes "zh-CN".
            if (mParameterLocaleMap.containsValue(locale))
            {
                return locale.toString().replaceAll("_", "-");
            }

            // Otherwise only the bare language can match, and only a map Locale without a country.
            // Locale.US therefore finds "en", while Locale.CHINESE matches neither Chinese entry
            // and ends at x-default with a warning.
            for (Map.Entry<String, Locale> oneEntry : mParameterLocaleMap.entrySet())
            {
                if (locale.getLanguage().equals(oneEntry.getValue().toString()))
                {
                    return oneEntry.getValue().toString();
                }
            }
            CLog.w("Locale : " + locale.toString() + " isn't supported as OCRLanguage, then setting " + X_DEFAULT);
            return X_DEFAULT;
        }

    }

    protected String lang;
    
    public OCR(final CDOMElement parent, final String name)
    {
        super(parent, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", name);
    }
    
    public String getLang()
    {
        // Reads the field, not the attribute, so it reports x-default until setLang runs.
        return this.lang == null ? Lang.X_DEFAULT : this.lang;
    }

    public void setLang(String lang)
    {
        this.lang = lang;
        this.setAttributeNS("http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt",
                "lang", lang);
    }

   
}
