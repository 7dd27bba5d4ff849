/*
 * Maps rotation settings between two string vocabularies. fromParameter looks up parameter strings
 * in a static table, while fromValue matches the schema strings stored on each constant and
 * value() returns them.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CAutoRotation;

/**
 * AutoRotation type
 */
public enum AutoRotationType
{
    NONE     ("None"),
    ALWAYS   ("Always"),
    CONDITIONAL("Conditional"),
    DEFAULT  ("Default");

    private final static Map<String, AutoRotationType> mParameterMap;
    private final        String                        value;

    static
    {
        mParameterMap =
                new HashMap<String, AutoRotationType>();
        // The parameter names differ from the schema strings. For example,
        // fromParameter("OnDuringAuto") returns CONDITIONAL, whose value() is "Conditional".
        mParameterMap.put("Off",           NONE);
        mParameterMap.put("AlwaysOn",      ALWAYS);
        mParameterMap.put("OnDuringAuto",  CONDITIONAL);
        mParameterMap.put("DeviceDefault", DEFAULT);
    }

    AutoRotationType(
            final String string)
    {
        this.value = string;
    }

    public static AutoRotationType fromParameter(
            final String value)
    {
        // The assertion guards the lookup; a string missing from the table makes HashMap.get
        // return null.
        CAssert.assertTrue(CAutoRotation.isValid(value));
        return mParameterMap.get(value);
    }

    public static AutoRotationType fromValue(
            final String value)
    {
        for (final AutoRotationType e : AutoRotationType.values())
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
