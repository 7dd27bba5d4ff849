/*
 * Converts colour modes between parameter strings, looked up through a static table, and the
 * schema strings held on each constant.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CColorMode;

/**
 * ColorMode type.
 */
public enum ColorMode
{
    AUTO         ("Auto"),
    FULL_COLOR   ("FullColor"),
    GRAYSCALE    ("Grayscale"),
    BLACK_AND_WHITE  ("BlackAndWhite");

    private final static Map<String, ColorMode> mParameterMap;
    private final        String                 value;

    static
    {
        mParameterMap =
                new HashMap<String, ColorMode>();
        // Unlike AutoRotationType, each parameter key here is the same text as the constant's
        // value. So fromParameter("Grayscale") and fromValue("Grayscale") both give GRAYSCALE.
        mParameterMap.put("Auto",          AUTO);
        mParameterMap.put("FullColor",     FULL_COLOR);
        mParameterMap.put("Grayscale",     GRAYSCALE);
        mParameterMap.put("BlackAndWhite", BLACK_AND_WHITE);
    }

    ColorMode(
            final String string)
    {
        this.value = string;
    }

    public static ColorMode fromParameter(
            final String value)
    {
        // Input is asserted through CColorMode.isValid first. A key missing from the table returns
        // null rather than throwing.
        CAssert.assertTrue(CColorMode.isValid(value));
        return mParameterMap.get(value);
    }

    public static ColorMode fromValue(
            final String value)
    {
        for (final ColorMode e : ColorMode.values())
        {
            if (e.value.equals(value))
            {
                return e;
            }
        }
        throw new IllegalArgumentException(value);
    }

    public String value()
    {
        return value;
    }
}
