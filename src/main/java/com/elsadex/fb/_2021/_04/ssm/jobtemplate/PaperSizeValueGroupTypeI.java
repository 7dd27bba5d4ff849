/*
 * Enumerates paper sizes, each a size name joined with an edge suffix SEF or LEF, and maps them to
 * the strings written in job template elements. fromParameters joins a medium size parameter and a
 * direction parameter into one key and looks it up in mParameterMap. fromValue instead scans the
 * constants by their text. The nested Element writes a chosen constant as the text of a simple
 * element.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CDOMElement;
import moral.CMediumDirection;
import moral.CMediumSize;
import moral.CSimpleElement;

public enum PaperSizeValueGroupTypeI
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
    JIS_B_6_LEF("JIS-B6LEF"),    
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
     * Keys equal the constants' own texts. The map holds 20 of the 21 constants; UK-11x15SEF has
     * no key, so only fromValue can return UK_11_X_15_SEF.
     */
    private static final Map<String,PaperSizeValueGroupTypeI> mParameterMap = new HashMap<String, PaperSizeValueGroupTypeI>();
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
        mParameterMap.put("JIS-B6LEF", JIS_B_6_LEF);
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
         * Creates a new element in the jt namespace under parent, while the other constructor
         * wraps an existing DOM element.
         */
        public Element(CDOMElement parent, String name)
        {
            super(parent, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", name);
        }

        public Element(org.w3c.dom.Element element)
        {
            super(element);
        }

        /**
         * Writes the constant's text; for example, NA_8_5_X_11_LEF becomes "NA-8.5x11LEF".
         */
        public void setValue(PaperSizeValueGroupTypeI v)
        {
            this.setValue(v.value());
        }
    }
    
    private final String value;
    
    PaperSizeValueGroupTypeI(String value)
    {
        this.value = value;
    }
    
    public String value()
    {
        return this.value;
    }

    /**
     * Linear scan with an exact match. Unknown text or null throws IllegalArgumentException.
     */
    public static PaperSizeValueGroupTypeI fromValue(String v)
    {
        for (PaperSizeValueGroupTypeI e: PaperSizeValueGroupTypeI.values())
        {
            if (e.value.equals(v))
            {
                return e;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Both parameters are checked through CAssert and then concatenated with nothing between them.
     * For example, "ISO-A4" and "LEF" form "ISO-A4LEF" and give ISO_A_4_LEF. A key absent from the
     * map yields null rather than an exception.
     */
    public static PaperSizeValueGroupTypeI fromParameters(String mediaSize, String mediaDirection)
    {
        CAssert.assertTrue(CMediumSize.isValid(mediaSize));
        CAssert.assertTrue(CMediumDirection.isValid(mediaDirection));
        return mParameterMap.get(mediaSize + mediaDirection);

    }       
}
