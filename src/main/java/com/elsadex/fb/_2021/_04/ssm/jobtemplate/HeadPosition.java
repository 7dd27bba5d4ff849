/*
 * Converts the head position between enum constants, stored strings and device parameters.
 * fromValue matches stored strings exactly and throws IllegalArgumentException on a miss.
 * fromParameter checks the parameter with CHeadPosition before a map lookup.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CHeadPosition;

public enum HeadPosition {
    TOP("Top"),
    LEFT("Left"),
    DEFAULT("Default");

    private final String value;

    private HeadPosition(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static HeadPosition fromValue(String v) {
        for (HeadPosition h: HeadPosition.values()) {
            if (h.value.equals(v)) {
                return h;
            }
        }
        throw new IllegalArgumentException(v);
    }

    private static final Map<String, HeadPosition> mParameterMap
            = new HashMap<String, HeadPosition>();

    static {
        // Left and Top match their stored strings, but the parameter DeviceDefault becomes
        // DEFAULT, stored as Default.
        mParameterMap.put("DeviceDefault", DEFAULT);
        mParameterMap.put("Left", LEFT);
        mParameterMap.put("Top", TOP);
    }

    public static HeadPosition fromParameter(String s) {
        CAssert.assertTrue(CHeadPosition.isValid(s));
        return mParameterMap.get(s);
    }
}
