/*
 * Reads one Attribute element from an XML pull parser, capturing its Name child as a QName and its
 * Value child as a string. Children with other names are passed to the base class.
 */
package com.elsadex.fb._2021._04.ssm.management.attribute;

import javax.xml.namespace.QName;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class Attribute
    extends
    CXmlPullElement
{
    protected QName name;
    protected String value;

    public Attribute()
    {
        super("Attribute");
    }

    @Override
    protected boolean deserializeChildElement(
        final XmlPullParser pullParser)
    {
        String localName = pullParser.getName();
        switch (localName) {
            case "Name":
                this.name = CXmlPullElement.deserializeChildElementTypeQName(pullParser);
                // A Name that could not be read as a QName makes this child report false.
                return this.name != null;
            case "Value":
                this.value = CXmlPullElement.deserializeChildElementTypeString(pullParser);
                // The value must be present and non-empty; for example, an empty Value element
                // yields "" and the method returns false.
                return (this.value != null) && !this.value.equals("");
        }
        return super.deserializeChildElement(pullParser);
    }

    public QName getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }
}
