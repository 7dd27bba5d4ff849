/*
 * Converts head-position settings between two vocabularies. fromParameter asserts
 * CHeadPosition.isValid and maps the parameter through a table, while value() and fromValue
 * convert to and from the template string. "Left" and "Top" are the same in both, and
 * "DeviceDefault" becomes DEFAULT.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CHeadPosition;

public enum HeadPosition {
    TOP("Top"),
    LEFT("Left"),
    DEFAULT("Default");

    private static final Map<String, HeadPosition> mParameterMap = new HashMap<>();

    private final String value;

    static {
        // "DeviceDefault" gives DEFAULT, whose value() is "Default", so that parameter string is
        // not accepted by fromValue.
        mParameterMap.put("DeviceDefault", DEFAULT);
        mParameterMap.put("Left", LEFT);
        mParameterMap.put("Top", TOP);
    }

    public static HeadPosition fromParameter(final String parameter) {
        CAssert.assertTrue(CHeadPosition.isValid(parameter));
        return mParameterMap.get(parameter);
    }

    HeadPosition(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static HeadPosition fromValue(String v) {
        for (HeadPosition c: HeadPosition.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
