/*
 * Wraps a Reversal element and its required Type child, whose text is None or Inverted. The
 * constructor loads the child at once, asserting through CAssert that it exists. The Type wrapper
 * then converts between ReversalType constants and that element text.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class Reversal extends CDOMElement
{
    ///////////////////////////////////////////
    //
    // メンバクラス
    //
    ///////////////////////////////////////////    
    public static class Type extends CSimpleElement
    {
        public Type(Element element)
        {
            super(element);
        }
        
        /**
         * Writes the constant's text through the string setter, so INVERTED becomes "Inverted".
         */
        public void setValue(ReversalType v)
        {
            this.setValue(v.value());
        }
        
        public static enum ReversalType
        {
            NONE("None"),
            INVERTED("Inverted");
            
            private final String value;
            
            ReversalType(String value)
            {
                this.value = value;
            }
            
            public String value()
            {
                return this.value;
            }
                        
            /**
             * Exact, case-sensitive match. "inverted" or null throws IllegalArgumentException
             * carrying the input.
             */
            public static ReversalType fromValue(String v)
            {
                for (ReversalType e: ReversalType.values())
                {
                    if (e.value.equals(v))
                    {
                        return e;
                    }
                }
                throw new IllegalArgumentException(v);
            }
        }
    }
    
    ///////////////////////////////////////////
    //
    // メンバ変数
    //
    ///////////////////////////////////////////    
    protected Type type;
    
    ///////////////////////////////////////////
    //
    // コンストラクタ
    //
    ///////////////////////////////////////////    
    protected Reversal(Element element)
    {
        super(element);
        this.loadType();
    }

    ///////////////////////////////////////////
    //
    // ロード
    //
    ///////////////////////////////////////////
    private void loadType()
    {
        Element e = this.getFirstChildElement("Type");
        // Without the Type child, construction stops at this assertion and no wrapper is stored,
        // so getType is set whenever a Reversal exists.
        CAssert.assertNotNull(e);
        this.type = new Type(e);
    }
   
    ///////////////////////////////////////////
    //
    // ゲッタ
    //
    ///////////////////////////////////////////
    public Type getType()
    {
        return this.type;
    }
}
