/*
 * Converts input-tray choices between parameter names checked by CInputTray.isValid and the tray
 * strings stored in the template. The two vocabularies number trays differently, so fromParameter
 * and fromValue must not be swapped.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CInputTray;

public enum InputTray {
    AUTO("Auto"),
    TRAY_0("Tray0"),
    TRAY_1("Tray1"),
    TRAY_2("Tray2"),
    TRAY_3("Tray3"),
    HCF_0("HCF0"),
    HCF_1("HCF1");

    private static final Map<String, InputTray> mParameterMap = new HashMap<>();

    private final String value;

    static {
        // Parameter numbers are one higher than the constants. "Tray1" maps to TRAY_0, whose
        // value() is "Tray0", and "HCF2" maps to HCF_1 with value "HCF1". Only "Auto" is the same
        // in both vocabularies, so fromValue("Tray1") returns TRAY_1, not the constant
        // fromParameter("Tray1") gives.
        mParameterMap.put("Auto", AUTO);
        mParameterMap.put("Tray1", TRAY_0);
        mParameterMap.put("Tray2", TRAY_1);
        mParameterMap.put("Tray3", TRAY_2);
        mParameterMap.put("Tray4", TRAY_3);
        mParameterMap.put("HCF1", HCF_0);
        mParameterMap.put("HCF2", HCF_1);
    }

    public static InputTray fromParameter(final String parameter) {
        CAssert.assertTrue(CInputTray.isValid(parameter));
        return mParameterMap.get(parameter);
    }

    InputTray(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static InputTray fromValue(String v) {
        // Matches only the template strings such as "Tray0" or "HCF1"; any other string throws
        // IllegalArgumentException.
        for (InputTray c: InputTray.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
