/*
 * Wraps a Magnification element that already contains an Isotropic child and exposes that child
 * for reading or rewriting its value. The constructor loads the child at once, asserting through
 * CAssert that it is present. As a result, getIsotropic returns a wrapper from construction on,
 * not null.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.Locale;

import moral.CAssert;
import moral.CDOMElement;
import moral.CSimpleElement;

import org.w3c.dom.Element;

public class MagnificationTypeII extends CDOMElement
{
    public static class IsotropicTypeII extends CSimpleElement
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
        
        protected IsotropicTypeII(Element element)
        {
            super(element);
        }
                
        /**
         * Locale.US keeps ASCII digits whatever the default locale is, so 150 is written as "150".
         */
        @Override
        public void setValue(int v)
        {
            this.setValue(String.format(Locale.US, "%d", v));
        }
        
        public void setValue(Type v)
        {
            this.setValue(v.value());
        }
    }

    protected IsotropicTypeII isotropic;

    protected MagnificationTypeII(Element element)
    {
        super(element);
        this.loadIsotropic();
    }
  
    public IsotropicTypeII getIsotropic()
    {
        return this.isotropic;
    }    
     
    /**
     * This method is public, so calling it again wraps the Isotropic child anew and replaces the
     * stored wrapper.
     */
    public void loadIsotropic()
    {
        Element e = this.getFirstChildElement("Isotropic");
        CAssert.assertNotNull(e);
        this.isotropic = new IsotropicTypeII(e);        
    }
    
}
