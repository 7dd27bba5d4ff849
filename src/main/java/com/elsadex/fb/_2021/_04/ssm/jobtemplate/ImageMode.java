/*
 * Converts image modes between enum constants, stored strings and device parameter strings.
 * fromValue scans the seven constants for an exact match and throws IllegalArgumentException
 * otherwise. fromParameter checks the parameter with CImageMode, then reads a static map, and a
 * key missing from the map yields null.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CImageMode;

public enum ImageMode {
    TEXT("Text"),
    PHOTO("Photo"),
    HALFTONE("Halftone"),
    MIXED("Mixed"),
    MAGAZINE("Magazine"),
    MAP("Map"),
    DEFAULT("Default");

    private final String value;

    private ImageMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ImageMode fromValue(String v) {
        for (ImageMode c: ImageMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    private static final Map<String, ImageMode> mParameterMap
            = new HashMap<>();

    static {
        // Only DeviceDefault differs from its stored value Default; the other six keys equal their
        // constants' strings, so Photo gives PHOTO.
        mParameterMap.put("DeviceDefault", DEFAULT);
        mParameterMap.put("Halftone", HALFTONE);
        mParameterMap.put("Magazine", MAGAZINE);
        mParameterMap.put("Map", MAP);
        mParameterMap.put("Mixed", MIXED);
        mParameterMap.put("Photo", PHOTO);
        mParameterMap.put("Text", TEXT);
    }

    public static ImageMode fromParameter(String s) {
        CAssert.assertTrue(CImageMode.isValid(s));
        return mParameterMap.get(s);
    }
}
