/*
 * Single-constant enum for the restricted colour mode type, converting between BLACK_AND_WHITE and
 * its schema string.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

/**
 * ColorModeTypeII.
 */
public enum ColorModeTypeII
{
    BLACK_AND_WHITE  ("BlackAndWhite");

    private final String value;

    ColorModeTypeII(
            final String string)
    {
        this.value = string;
    }

    public static ColorModeTypeII fromValue(
            final String value)
    {
        // Only an exact "BlackAndWhite" matches; any other string, including null, throws
        // IllegalArgumentException.
        for (final ColorModeTypeII e : ColorModeTypeII.values())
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
