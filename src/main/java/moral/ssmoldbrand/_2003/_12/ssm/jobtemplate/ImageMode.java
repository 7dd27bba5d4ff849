/*
 * Converts image-mode settings between parameter names checked by CImageMode.isValid and the
 * strings stored in the template. Each parameter equals its constant's value except
 * "DeviceDefault", which gives DEFAULT with value "Default". fromValue maps the stored strings
 * back.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CImageMode;

/**
 * 原稿モードを設定
 * 
 */
public enum ImageMode {
    TEXT("Text"),
    PHOTO("Photo"),
    HALFTONE("Halftone"),
    MIXED("Mixed"),
    MAGAZINE("Magazine"),
    MAP("Map"),
    DEFAULT("Default");

    private static final Map<String, ImageMode> mParameterMap = new HashMap<>();

    private final String value;

    static {
        mParameterMap.put("DeviceDefault", DEFAULT);
        mParameterMap.put("Halftone", HALFTONE);
        mParameterMap.put("Magazine", MAGAZINE);
        mParameterMap.put("Map", MAP);
        mParameterMap.put("Mixed", MIXED);
        mParameterMap.put("Photo", PHOTO);
        mParameterMap.put("Text", TEXT);
    }

    public static ImageMode fromParameter(final String parameter) {
        CAssert.assertTrue(CImageMode.isValid(parameter));
        // A parameter that is not one of the seven map keys yields null.
        return mParameterMap.get(parameter);
    }

    ImageMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ImageMode fromValue(String v) {
        // Compares against the stored strings, so fromValue("Default") returns DEFAULT but
        // fromValue("DeviceDefault") throws IllegalArgumentException.
        for (ImageMode c: ImageMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
