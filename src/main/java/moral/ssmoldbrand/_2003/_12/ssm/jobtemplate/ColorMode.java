/*
 * Converts color modes between enum constants, their text values, and parameter names checked by
 * CColorMode. fromParameter uses a fixed table, and fromValue searches the constants' text values.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CColorMode;

public enum ColorMode
{
    AUTO("Auto"),
    FULL_COLOR("FullColor"),
    GRAYSCALE("Grayscale"),
    BLACK_AND_WHITE("BlackAndWhite");

    private final String value;

    ColorMode(String value)
    {
        this.value = value;
    }

    private static final Map<String, ColorMode> mParameterMap = new HashMap<>();
    static
    {
        // Parameter names equal the text values, so fromParameter("Grayscale") and
        // fromValue("Grayscale") both give GRAYSCALE.
        mParameterMap.put("Auto", ColorMode.AUTO);
        mParameterMap.put("FullColor", ColorMode.FULL_COLOR);
        mParameterMap.put("Grayscale", ColorMode.GRAYSCALE);
        mParameterMap.put("BlackAndWhite", ColorMode.BLACK_AND_WHITE);
    }

    public static ColorMode fromParameter(final String parameter)
    {
        // The map returns null for any name that passes the CColorMode check but is missing from
        // the table.
        CAssert.assertTrue(CColorMode.isValid(parameter));
        return mParameterMap.get(parameter);
    }

    public static ColorMode fromValue(String value)
    {
        for (ColorMode e : values())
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
