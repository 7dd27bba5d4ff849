/*
 * Converts auto-rotation settings between enum constants, their job-template text values, and the
 * parameter names checked by CAutoRotation. fromParameter uses a fixed lookup table, and fromValue
 * searches the text values.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CAutoRotation;

public enum AutoRotationType
{
    NONE("None"),
    ALWAYS("Always"),
    CONDITIONAL("Conditional"),
    DEFAULT("Default");

    private final String value;

    AutoRotationType(String value)
    {
        this.value = value;
    }

    private static final Map<String, AutoRotationType> mParameterMap = new HashMap<>();
    static
    {
        // Parameter names differ from the text values: "OnDuringAuto" gives CONDITIONAL, whose
        // value() is "Conditional".
        mParameterMap.put("Off", AutoRotationType.NONE);
        mParameterMap.put("AlwaysOn", AutoRotationType.ALWAYS);
        mParameterMap.put("OnDuringAuto", AutoRotationType.CONDITIONAL);
        mParameterMap.put("DeviceDefault", AutoRotationType.DEFAULT);
    }

    public static AutoRotationType fromParameter(final String parameter)
    {
        // Only CAutoRotation's validity check is asserted; a name missing from the table makes the
        // map return null.
        CAssert.assertTrue(CAutoRotation.isValid(parameter));
        return mParameterMap.get(parameter);
    }

    public static AutoRotationType fromValue(String value)
    {
        for (AutoRotationType e : values())
        {
            if (e.value.equals(value))
                return e;
        }
        throw new IllegalArgumentException(value);
    }

    public String value()
    {
        return value;
    }
}
