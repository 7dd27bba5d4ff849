/*
 * Translates background-elimination settings between two vocabularies. fromParameter asserts
 * CBackgroundElimination.isValid and maps "On", "Off" and "DeviceDefault" to TRUE, FALSE and
 * DEFAULT. Their value() strings "true", "false" and "Default" are what fromValue accepts back.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CBackgroundElimination;

public enum EnableBackgroundElimination {
    TRUE("true"),
    FALSE("false"),
    DEFAULT("Default");

    private static final Map<String, EnableBackgroundElimination> mParameterMap = new HashMap<>();

    private final String value;

    static {
        // Parameter names differ from the stored values. For example, "Off" gives FALSE, whose
        // value() is "false", so fromValue("Off") throws while fromParameter("Off") succeeds.
        mParameterMap.put("DeviceDefault", DEFAULT);
        mParameterMap.put("Off", FALSE);
        mParameterMap.put("On", TRUE);
    }

    public static EnableBackgroundElimination fromParameter(final String parameter) {
        CAssert.assertTrue(CBackgroundElimination.isValid(parameter));
        return mParameterMap.get(parameter);
    }

    EnableBackgroundElimination(String v) {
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
}
