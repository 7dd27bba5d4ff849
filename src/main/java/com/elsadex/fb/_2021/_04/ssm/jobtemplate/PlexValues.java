/*
 * Lists the three sides settings and converts between them and the text used for them in elements.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CPlex;

public enum PlexValues
{
    SIMPLEX("Simplex"),
    DUPLEX("Duplex"),
    TUMBLE("Tumble");
    
    private static final Map<String,PlexValues> mParameterMap = new HashMap<String, PlexValues>();
    static
    {       
        mParameterMap.put("Duplex",PlexValues.DUPLEX);
        mParameterMap.put("Simplex",PlexValues.SIMPLEX);
        mParameterMap.put("Tumble",PlexValues.TUMBLE);
    }
    
    private final String value;
    
    PlexValues(String value)
    {
        this.value = value;
    }
    
    public String value()
    {
        return this.value;
    }

    /**
     * Exact match on the text; unknown text or null throws IllegalArgumentException.
     */
    public static PlexValues fromValue(String v)
    {
        for (PlexValues e: PlexValues.values())
        {
            if (e.value.equals(v))
            {
                return e;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Keys equal each constant's text, so this agrees with fromValue for those names. For any name
     * outside the map, after the CPlex check through CAssert, it returns null instead of throwing.
     */
    public static PlexValues fromParameter(String sides)
    {
        CAssert.assertTrue(CPlex.isValid(sides));
        return mParameterMap.get(sides);
    }
}
