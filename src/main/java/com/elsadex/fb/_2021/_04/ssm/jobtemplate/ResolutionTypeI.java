/*
 * Enumerates five resolutions by their text form and offers two lookups. fromValue scans the
 * constants and throws on unknown text. fromParameter checks the string through CResolution and
 * reads a map whose keys equal those texts.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CResolution;

public enum ResolutionTypeI
{
    _200X100_DPI("200x100/dpi"),
    _200X200_DPI("200x200/dpi"),
    _300X300_DPI("300x300/dpi"),
    _400X400_DPI("400x400/dpi"),
    _600X600_DPI("600x600/dpi");
    
    private static final Map<String,ResolutionTypeI> mParameterMap = new HashMap<String, ResolutionTypeI>();
    static
    {       
        mParameterMap.put("200x100/dpi",_200X100_DPI);
        mParameterMap.put("200x200/dpi",_200X200_DPI);
        mParameterMap.put("300x300/dpi",_300X300_DPI);
        mParameterMap.put("400x400/dpi",_400X400_DPI);
        mParameterMap.put("600x600/dpi",_600X600_DPI);
    }
    
    private final String value;
    
    ResolutionTypeI(String value)
    {
        this.value = value;
    }
    
    public String value()
    {
        return this.value;
    }

    public static ResolutionTypeI fromValue(String v)
    {
        for (ResolutionTypeI e: ResolutionTypeI.values())
        {
            if (e.value.equals(v))
            {
                return e;
            }
        }
        throw new IllegalArgumentException(v);
    }

    public static ResolutionTypeI fromParameter(String resolution)
    {
        CAssert.assertTrue(CResolution.isValid(resolution));
        // Yields null, not an exception, for any string that is not one of the five keys.
        return mParameterMap.get(resolution);       
    }
}
