/*
 * Converts darkness levels between integer steps from -3 to 3, held in an Android SparseArray, and
 * the signed schema strings stored on each constant.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import android.util.SparseArray;

/**
 * Darkness type.
 */
public enum Darkness
{
    N100  ("-100"),
    N60   ("-60"),
    N30   ("-30"),
    _0    ("0"),
    P30   ("30"),
    P60   ("60"),
    P100  ("100");

    private final static SparseArray<Darkness> mParameterMap;
    private final        String          value;

    static
    {
        mParameterMap =
                new SparseArray<Darkness>();
        // Each step maps to exactly one constant. For example, fromParameter(2) returns P60, whose
        // value() is "60".
        mParameterMap.put(-3,   N100);
        mParameterMap.put(-2,   N60);
        mParameterMap.put(-1,   N30);
        mParameterMap.put(0,    _0);
        mParameterMap.put(1,    P30);
        mParameterMap.put(2,    P60);
        mParameterMap.put(3,    P100);
    }

    Darkness(
            final String string)
    {
        this.value = string;
    }

    public static Darkness fromParameter(
            final int value)
    {
        // SparseArray.get returns null for a step outside -3..3. No assertion runs first, unlike
        // the string-keyed ColorMode and AutoRotationType.
        return mParameterMap.get(value);
    }

    public static Darkness fromValue(
            final String value)
    {
        for (final Darkness e : Darkness.values())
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
