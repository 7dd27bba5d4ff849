/*
 * Converts duplex settings between enum constants, the strings they store, and device parameter
 * strings. fromValue scans the constants for an exact match of the stored string, while
 * fromParameter checks the parameter with CPlex and then reads a static map whose keys are the
 * same three strings.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CPlex;

public enum Duplex {
    SIMPLEX("Simplex"),
    DUPLEX("Duplex"),
    TUMBLE("Tumble");

    private final String value;

    private Duplex(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static Duplex fromValue(String v) {
        for (Duplex b: Duplex.values()) {
            if (b.value.equals(v)) {
                return b;
            }
        }
        // Reached for null or any string other than Simplex, Duplex or Tumble, with that input as
        // the message.
        throw new IllegalArgumentException(v);
    }

    private static final Map<String, Duplex> mParameterMap
            = new HashMap<String, Duplex>();

    static {
        mParameterMap.put("Duplex", DUPLEX);
        mParameterMap.put("Simplex", SIMPLEX);
        mParameterMap.put("Tumble", TUMBLE);
    }

    public static Duplex fromParameter(String s) {
        CAssert.assertTrue(CPlex.isValid(s));
        return mParameterMap.get(s);
    }
}
