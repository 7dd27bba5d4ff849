/*
 * Wraps an OutputMediumSize element and loads its required StandardMediumSize child in the
 * constructor. The child wrapper adds a Type enum to the inherited ExtStandardMediumSize, so the
 * size can also be set to NotSpecified or InputTray. Callers reach the child only through
 * getStandardMediumSize.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

/**
 * OutputMediumSizeの操作
 */
public class OutputMediumSize extends CDOMElement
{
    ////////////////////////////////////
    //
    // メンバクラス
    //
    ////////////////////////////////////
    
    public static class StandardMediumSize extends ExtStandardMediumSize
    {
        public static enum Type
        {
            NOT_SPECIFIED("NotSpecified"),
            INPUT_TRAY("InputTray");

            private final String value;
            
            Type(String value)
            {
                this.value = value;
            }
            
            public String value()
            {
                return this.value;
            }

            /**
             * Linear scan with an exact, case-sensitive match. "inputtray" or null throws
             * IllegalArgumentException carrying the input.
             */
            public static Type fromValue(String v)
            {
                for (Type e: Type.values())
                {
                    if (e.value.equals(v))
                    {
                        return e;
                    }
                }
                throw new IllegalArgumentException(v);
            }            
        }
        protected StandardMediumSize(Element element)
        {
            super(element);
        }
        
        /**
         * Writes the constant's text, so INPUT_TRAY becomes "InputTray".
         */
        public void setValue(Type v)
        {
            this.setValue(v.value());
        }

    }
    
    ////////////////////////////////////
    //
    // メンバ変数
    //
    ////////////////////////////////////
    
    protected StandardMediumSize standardMediumSize;
    
    ////////////////////////////////////
    //
    // コンストラクタ
    //
    ////////////////////////////////////    
    public OutputMediumSize(Element element)
    {
        super(element);
        
        this.loadStandardMediumSize();
    }
    
    ////////////////////////////////////
    //
    // ロード
    //
    ////////////////////////////////////    
    private void loadStandardMediumSize()
    {
        // The child is required. CAssert checks it is present before the wrapper is built, so the
        // getter holds a wrapper from construction on.
        Element e = this.getFirstChildElement("StandardMediumSize");
        CAssert.assertNotNull(e);
        this.standardMediumSize = new StandardMediumSize(e);        
    }    
    
    ////////////////////////////////////
    //
    // ゲッタ
    //
    ////////////////////////////////////    
    public StandardMediumSize getStandardMediumSize()
    {
        return this.standardMediumSize;
    }
        
 
}
