/*
 * Converts darkness levels between enum constants, signed text values, and integer steps from -3
 * to 3.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import android.util.SparseArray;

public enum Darkness
{
    N100("-100"),
    N60("-60"),
    N30("-30"),
    _0("0"),
    P30("30"),
    P60("60"),
    P100("100");

    private final String value;

    Darkness(String value)
    {
        this.value = value;
    }

    /**
     * Steps map to uneven values: -3 to "-100", -2 to "-60", -1 to "-30", 0 to "0", and 1, 2, 3 to
     * "30", "60", "100".
     */
    private static final SparseArray<Darkness> mParameterMap = new SparseArray<>();
    static
    {
        mParameterMap.put(-3, N100);
        mParameterMap.put(-2, N60);
        mParameterMap.put(-1, N30);
        mParameterMap.put(0, _0);
        mParameterMap.put(1, P30);
        mParameterMap.put(2, P60);
        mParameterMap.put(3, P100);
    }

    public static Darkness fromParameter(final int parameter)
    {
        // Unlike the string-based enums, nothing is asserted here; a step outside -3..3 makes
        // SparseArray.get return null.
        return mParameterMap.get(parameter);
    }

    public static Darkness fromValue(String value)
    {
        for (Darkness e : values())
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
