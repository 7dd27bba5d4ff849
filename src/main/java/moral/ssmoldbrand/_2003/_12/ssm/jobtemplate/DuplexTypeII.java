/*
 * Holds the same three duplex settings as Duplex as a separate type, so the two cannot be mixed at
 * compile time. fromParameter asserts CPlex.isValid and maps the parameter through a lookup table,
 * while value() and fromValue round-trip the template string.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CPlex;

public enum DuplexTypeII {
    SIMPLEX("Simplex"),
    DUPLEX("Duplex"),
    TUMBLE("Tumble");

    private static final Map<String, DuplexTypeII> mParameterMap = new HashMap<>();

    private final String value;

    static {
        mParameterMap.put("Duplex", DUPLEX);
        mParameterMap.put("Simplex", SIMPLEX);
        mParameterMap.put("Tumble", TUMBLE);
    }

    public static DuplexTypeII fromParameter(final String parameter) {
        CAssert.assertTrue(CPlex.isValid(parameter));
        // A string absent from the map, including a different letter case such as "duplex", gives
        // null.
        return mParameterMap.get(parameter);
    }

    DuplexTypeII(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static DuplexTypeII fromValue(String v) {
        // Throws IllegalArgumentException for any string that matches none of the constants, null
        // included.
        for (DuplexTypeII c: DuplexTypeII.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
