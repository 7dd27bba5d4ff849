/*
 * Wraps a Magnification element of a job template and lets callers add an Anamorphic or an
 * Isotropic child, each holding a text value. The constructor only wraps the given element and
 * reads no children, so both getters return null until createAnamorphic or createIsotropic has
 * run. Each create method builds a new child in the jt namespace under this element and keeps a
 * reference to it. The caller then writes the value through one of that child's setValue
 * overloads, and each overload ends in the string setter of CSimpleElement.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.Locale;

import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

/**
 * Magnificationを指定します。
 */
public class Magnification extends CDOMElement
{
    ///////////////////////////////////////////
    //
    // メンバクラス用
    //
    ///////////////////////////////////////////
    public static class Anamorphic extends CSimpleElement
    {
                
        /**
         * AUTO is the only constant, and its text "Auto" is what setValue(Type) writes in place of
         * numbers.
         */
        public static enum Type
        {
            AUTO("Auto");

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
             * Matches the exact, case-sensitive text. Any other string, null included, throws
             * IllegalArgumentException carrying that string.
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
        /**
         * Builds a fresh element named by name under parent rather than wrapping one;
         * createAnamorphic passes "Anamorphic".
         */
        protected Anamorphic(CDOMElement parent, String name)
        {
            super(parent, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", name);
        }
        
        protected Anamorphic(Element element)
        {
            super(element);
        }

        public void setValue(Type v)
        {
            this.setValue(v.value());
        }

        /**
         * Writes both factors separated by a space, each with one decimal. Locale.US keeps a point
         * as the separator whatever the default locale is, so 1.5f and 2f become "1.5 2.0".
         */
        public void setValue(float x, float y)
        {
            this.setValue(String.format(Locale.US, "%.1f %.1f", x, y));
        }
        
        public void setValue(short x, short y)
        {
            // Plain string concatenation, so (short) 100 and (short) 50 give "100 50" with no
            // decimals.
            this.setValue(x + " " + y);
        }
        
    }        
    
    public static class Isotropic extends CSimpleElement
    {
        public static enum Type
        {
            AUTO("Auto");

            private final String value;
            
            Type(String value)
            {
                this.value = value;
            }
            
            public String value()
            {
                return this.value;
            }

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
        protected Isotropic(CDOMElement parent, String name)
        {
            super(parent, "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate", "jt", name);
        }
        
        protected Isotropic(Element element)
        {
            super(element);
        }

        public void setValue(Type v)
        {
            this.setValue(v.value());
        }

        /**
         * Overrides the float setter of CSimpleElement to fix one decimal with a point, so 2.5f
         * becomes "2.5".
         */
        @Override
        public void setValue(float x)
        {
            this.setValue(String.format(Locale.US, "%.1f", x));
        }
    }


    ///////////////////////////////////////////
    //
    // メンバ変数
    //
    ///////////////////////////////////////////
    protected Anamorphic anamorphic;
    protected Isotropic isotropic;

    ///////////////////////////////////////////
    //
    // コンストラクタ
    //
    ///////////////////////////////////////////    
    protected Magnification(Element element)
    {
        super(element);        
    }
    
    ///////////////////////////////////////////
    //
    // 生成
    //
    ///////////////////////////////////////////    
    public Anamorphic createAnamorphic()
    {
        // A second call builds another element, and the field then points only at the newest one.
        this.anamorphic = new Anamorphic(this, "Anamorphic");
        return this.anamorphic;
    }
    
    public Isotropic createIsotropic()
    {
        this.isotropic = new Isotropic(this, "Isotropic");
        return this.isotropic;
    }
    
    ///////////////////////////////////////////
    //
    // ゲッタ
    //
    ///////////////////////////////////////////    
    public Anamorphic getAnamorphic()
    {
        return this.anamorphic;
    }
    
    public Isotropic getIsotropic()
    {
        return this.isotropic;
    }
    
}
