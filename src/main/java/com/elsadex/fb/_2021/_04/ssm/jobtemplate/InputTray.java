/*
 * Converts input trays between enum constants, stored strings and device parameter strings.
 * fromValue matches the stored string exactly and throws IllegalArgumentException on null or
 * unknown input. fromParameter checks the parameter with CInputTray and then maps it through a
 * table whose numbering is offset from the stored strings.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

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

    private final String value;

    private InputTray(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static InputTray fromValue(String v) {
        for (InputTray c: InputTray.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    private static final Map<String, InputTray> mParameterMap
            = new HashMap<String, InputTray>();

    static {
        // Numbered parameters are one higher than the stored strings: Tray1 gives TRAY_0, stored
        // as Tray0; Tray4 gives TRAY_3; HCF2 gives HCF_1. Auto maps to itself.
        mParameterMap.put("Auto", AUTO);
        mParameterMap.put("Tray1", TRAY_0);
        mParameterMap.put("Tray2", TRAY_1);
        mParameterMap.put("Tray3", TRAY_2);
        mParameterMap.put("Tray4", TRAY_3);
        mParameterMap.put("HCF1", HCF_0);
        mParameterMap.put("HCF2", HCF_1);
    }

    public static InputTray fromParameter(String s) {
        CAssert.assertTrue(CInputTray.isValid(s));
        return mParameterMap.get(s);
    }
}
