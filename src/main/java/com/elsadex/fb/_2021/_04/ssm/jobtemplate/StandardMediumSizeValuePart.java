/*
 * Enumerates the non-dimensional medium size values and maps them to and from their text form.
 * Lookup is either strict through fromValue or lenient through a parameter map filled during class
 * initialization.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CMediumSize;

public enum StandardMediumSizeValuePart
{
    AUTO("Auto"),
    MIXED("Mixed"),
    UNKNOWN("Unknown");

    /**
     * Filled in the static block rather than in the constructor, because enum constants are
     * created before this field is assigned.
     */
    private static final java.util.Map<String, StandardMediumSizeValuePart> mParameterMap = new java.util.HashMap<>();

    private final String value;

    StandardMediumSizeValuePart(
        final String value)
    {
        this.value = value;
    }

    public static StandardMediumSizeValuePart fromParameter(
        final String parameter)
    {
        // The argument must pass CMediumSize validation first. A valid string other than Auto,
        // Mixed or Unknown yields null from the map rather than an exception.
        CAssert.assertTrue(CMediumSize.isValid(parameter));
        return mParameterMap.get(parameter);
    }

    public static StandardMediumSizeValuePart fromValue(
        final String value)
    {
        for (StandardMediumSizeValuePart entry : StandardMediumSizeValuePart.values()) {
            if (entry.value.equals(value)) {
                return entry;
            }
        }
        // Unlike fromParameter, unknown or null input throws here.
        throw new IllegalArgumentException(value);
    }

    public String value()
    {
        return this.value;
    }

    static
    {
        mParameterMap.put(
            StandardMediumSizeValuePart.AUTO.value(),
            AUTO);
        mParameterMap.put(
            StandardMediumSizeValuePart.MIXED.value(),
            MIXED);
        mParameterMap.put(
            StandardMediumSizeValuePart.UNKNOWN.value(),
            UNKNOWN);
    }

}
