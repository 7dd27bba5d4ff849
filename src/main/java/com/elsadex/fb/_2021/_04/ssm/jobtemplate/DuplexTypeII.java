/*
 * Holds the same three duplex values and lookups as Duplex, in a separate type. fromValue matches
 * the stored string exactly and throws IllegalArgumentException for null or unknown input.
 * fromParameter checks the string with CPlex and reads a map keyed by the same strings, and the
 * HashMap lookup returns null for a missing key.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CPlex;

public enum DuplexTypeII {
    SIMPLEX("Simplex"),
    DUPLEX("Duplex"),
    TUMBLE("Tumble");

    private final String value;

    DuplexTypeII(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static DuplexTypeII fromValue(String v) {
        for (DuplexTypeII c: DuplexTypeII.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    private static final Map<String, DuplexTypeII> mParameterMap
            = new HashMap<String, DuplexTypeII>();

    static {
        mParameterMap.put("Duplex", DUPLEX);
        mParameterMap.put("Simplex", SIMPLEX);
        mParameterMap.put("Tumble", TUMBLE);
    }

    public static DuplexTypeII fromParameter(String s) {
        CAssert.assertTrue(CPlex.isValid(s));
        return mParameterMap.get(s);
    }
}
