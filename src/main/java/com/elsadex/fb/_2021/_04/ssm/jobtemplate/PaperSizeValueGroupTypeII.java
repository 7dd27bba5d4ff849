/*
 * Enumerates the paper sizes of this value group, each a size name joined with an SEF or LEF
 * suffix; the list has no JIS-B6LEF. fromParameters builds a key from a medium size and a
 * direction and reads mParameterMap, while fromValue scans the constants by their text. The nested
 * Element puts a chosen constant's text into a simple element.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CDOMElement;
import moral.CMediumDirection;
import moral.CMediumSize;
import moral.CSimpleElement;

public enum PaperSizeValueGroupTypeII
{
    ISO_A_3_SEF("ISO-A3SEF"),
    ISO_A_4_SEF("ISO-A4SEF"),
    ISO_A_4_LEF("ISO-A4LEF"),
    ISO_A_5_SEF("ISO-A5SEF"),
    ISO_A_5_LEF("ISO-A5LEF"),
    ISO_A_6_SEF("ISO-A6SEF"),
    ISO_A_6_LEF("ISO-A6LEF"),
    JIS_B_4_SEF("JIS-B4SEF"),
    JIS_B_5_SEF("JIS-B5SEF"),
    JIS_B_5_LEF("JIS-B5LEF"),
    JIS_B_6_SEF("JIS-B6SEF"),   
    JP_POST_CARD_SEF("JP-PostCardSEF"),
    JP_POST_CARD_LEF("JP-PostCardLEF"),    
    NA_3_5_X_5_SEF("NA-3.5x5SEF"),
    NA_3_5_X_5_LEF("NA-3.5x5LEF"),    
    NA_8_5_X_11_SEF("NA-8.5x11SEF"),
    NA_8_5_X_11_LEF("NA-8.5x11LEF"), 
    NA_8_5_X_14_SEF("NA-8.5x14SEF"), 
    NA_11_X_17_SEF("NA-11x17SEF"),
    UK_11_X_15_SEF("UK-11x15SEF");
    
    /**
     * Keys are the constants' own texts. Of the 20 constants, 19 have a key; UK_11_X_15_SEF has
     * none and comes only from fromValue.
     */
    private static final Map<String,PaperSizeValueGroupTypeII> mParameterMap = new HashMap<String, PaperSizeValueGroupTypeII>();
    static
    {       
        mParameterMap.put("ISO-A3SEF", ISO_A_3_SEF);
        mParameterMap.put("ISO-A4SEF", ISO_A_4_SEF);
        mParameterMap.put("ISO-A4LEF", ISO_A_4_LEF);
        mParameterMap.put("ISO-A5SEF", ISO_A_5_SEF);
        mParameterMap.put("ISO-A5LEF", ISO_A_5_LEF);
        mParameterMap.put("ISO-A6SEF", ISO_A_6_SEF);
        mParameterMap.put("ISO-A6LEF", ISO_A_6_LEF);
        mParameterMap.put("JIS-B4SEF", JIS_B_4_SEF);
        mParameterMap.put("JIS-B5SEF", JIS_B_5_SEF);
        mParameterMap.put("JIS-B5LEF", JIS_B_5_LEF);
        mParameterMap.put("JIS-B6SEF", JIS_B_6_SEF);
        mParameterMap.put("JP-PostCardSEF", JP_POST_CARD_SEF);
        mParameterMap.put("JP-PostCardLEF", JP_POST_CARD_LEF);
        mParameterMap.put("NA-3.5x5SEF", NA_3_5_X_5_SEF);
        mParameterMap.put("NA-3.5x5LEF", NA_3_5_X_5_LEF);
        mParameterMap.put("NA-11x17SEF", NA_11_X_17_SEF);
        mParameterMap.put("NA-8.5x14SEF", NA_8_5_X_14_SEF);
        mParameterMap.put("NA-8.5x11SEF", NA_8_5_X_11_SEF);
        mParameterMap.put("NA-8.5x11LEF", NA_8_5_X_11_LEF);

    }
 
    public static class Element extends CSimpleElement
    {
        /**
         * Builds a new element in the jt namespace under parent; the second constructor wraps an
         * existing DOM element instead.
         */
        public Element(CDOMElement parent, String name)
        {
            super(parent, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", name);
        }
        
        public Element(org.w3c.dom.Element element)
        {
            super(element);
        }
        
        public void setValue(PaperSizeValueGroupTypeII v)
        {
            this.setValue(v.value());
        }
    }
    
    private final String value;
    
    PaperSizeValueGroupTypeII(String value)
    {
        this.value = value;
    }
    
    public String value()
    {
        return this.value;
    }

    /**
     * Exact, case-sensitive scan. Text outside the 20 values, such as "JIS-B6LEF", or null throws
     * IllegalArgumentException.
     */
    public static PaperSizeValueGroupTypeII fromValue(String v)
    {
        for (PaperSizeValueGroupTypeII e: PaperSizeValueGroupTypeII.values())
        {
            if (e.value.equals(v))
            {
                return e;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * After the CAssert checks, the two strings are joined directly. For example, "JIS-B5" and
     * "SEF" give "JIS-B5SEF" and JIS_B_5_SEF, and any joined key the map lacks returns null.
     */
    public static PaperSizeValueGroupTypeII fromParameters(String mediaSize, String mediaDirection)
    {
        CAssert.assertTrue(CMediumSize.isValid(mediaSize));
        CAssert.assertTrue(CMediumDirection.isValid(mediaDirection));
        return mParameterMap.get(mediaSize + mediaDirection);

    }       
}
