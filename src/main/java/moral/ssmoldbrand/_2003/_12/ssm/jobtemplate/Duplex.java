/*
 * Converts duplex settings between two vocabularies. fromParameter first asserts CPlex.isValid,
 * then looks the parameter up in a map. value() and fromValue convert to and from the string
 * stored in the template, and here both vocabularies use the same three strings.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CPlex;

public enum Duplex {
    SIMPLEX("Simplex"),
    DUPLEX("Duplex"),
    TUMBLE("Tumble");

    private static final Map<String, Duplex> mParameterMap = new HashMap<>();

    private final String value;
  
    static {
        mParameterMap.put("Duplex", DUPLEX);
        mParameterMap.put("Simplex", SIMPLEX);
        mParameterMap.put("Tumble", TUMBLE);
    }

    public static Duplex fromParameter(final String parameter) {
        CAssert.assertTrue(CPlex.isValid(parameter));
        // The HashMap lookup is case-sensitive, and a key missing from the map yields null.
        return mParameterMap.get(parameter);
    }

    Duplex(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static Duplex fromValue(String v) {
        // Scans the three constants in order. An unknown string throws IllegalArgumentException,
        // and so does null, because equals(null) is false.
        for (Duplex c: Duplex.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
