/*
 * Converts background elimination settings between enum constants, their stored strings, and
 * device parameter strings. fromValue finds a constant by its exact stored string and throws
 * IllegalArgumentException otherwise. fromParameter checks the parameter with
 * CBackgroundElimination and then maps it through a static table.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CBackgroundElimination;

public enum EnableBackgroundElimination {
    TRUE("true"),
    FALSE("false"),
    DEFAULT("Default");

    private final String value;

    private EnableBackgroundElimination(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static EnableBackgroundElimination fromValue(String v) {
        for (EnableBackgroundElimination c: EnableBackgroundElimination.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    private static final Map<String, EnableBackgroundElimination> mParameterMap
            = new HashMap<>();

    static {
        // Parameter names differ from the stored values: On gives TRUE, stored as true; Off gives
        // FALSE; DeviceDefault gives DEFAULT, stored as Default.
        mParameterMap.put("DeviceDefault", DEFAULT);
        mParameterMap.put("Off", FALSE);
        mParameterMap.put("On", TRUE);
    }

    public static EnableBackgroundElimination fromParameter(String s) {
        CAssert.assertTrue(CBackgroundElimination.isValid(s));
        return mParameterMap.get(s);
    }

}
