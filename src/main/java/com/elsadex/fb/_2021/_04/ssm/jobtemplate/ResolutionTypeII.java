/*
 * Enumerates four resolutions by their text form, with no 300x300/dpi. fromValue scans the
 * constants and throws on unknown text, while fromParameter checks through CResolution and reads a
 * map keyed by the same texts.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CResolution;

public enum ResolutionTypeII
{
    _200X100_DPI("200x100/dpi"),
    _200X200_DPI("200x200/dpi"),
    _400X400_DPI("400x400/dpi"),
    _600X600_DPI("600x600/dpi");
    
    private static final Map<String,ResolutionTypeII> mParameterMap = new HashMap<String, ResolutionTypeII>();
    static
    {       
        mParameterMap.put("200x100/dpi",_200X100_DPI);
        mParameterMap.put("200x200/dpi",_200X200_DPI);
        mParameterMap.put("400x400/dpi",_400X400_DPI);
        mParameterMap.put("600x600/dpi",_600X600_DPI);
    }
    
    private final String value;
    
    ResolutionTypeII(String value)
    {
        this.value = value;
    }
    
    public String value()
    {
        return this.value;
    }

    public static ResolutionTypeII fromValue(String v)
    {
        for (ResolutionTypeII e: ResolutionTypeII.values())
        {
            if (e.value.equals(v))
            {
                return e;
            }
        }
        throw new IllegalArgumentException(v);
    }

    public static ResolutionTypeII fromParameter(String resolution)
    {
        CAssert.assertTrue(CResolution.isValid(resolution));
        // For "300x300/dpi" or any other unmapped string the lookup returns null, whereas
        // fromValue would throw IllegalArgumentException.
        return mParameterMap.get(resolution);       
    }
}
