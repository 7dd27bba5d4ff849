/*
 * Pull-parses one Attribute element of a status/configuration reply. It keeps the name and type
 * attributes and the element's text; the typed getters convert that text after checking the
 * declared type.
 */
package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import moral.CAssert;
import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class Attribute extends CXmlPullElement
{
	/**
	 * name and type come from attributes and value from the text, so each stays null until the
	 * matching part has been parsed.
	 */
	protected String name;
	protected String type;
	protected String value;

	//-------------------------------------------------------------------------------------//
	public Attribute()
	{
		super("Attribute");
	}
	//-------------------------------------------------------------------------------------//
	@Override
	protected void deserializeAttribute(final XmlPullParser inParser, final int inIndex)
	{
		final String aAttributeName = inParser.getAttributeName(inIndex);
		switch(aAttributeName)
		{
			case "name":
				this.name = inParser.getAttributeValue(inIndex);
				break;
			case "type":
				this.type = inParser.getAttributeValue(inIndex);
				break;
			default:
				// Any other attribute is left to the base class to handle.
				super.deserializeAttribute(inParser, inIndex);
		}
	}
	@Override
	protected boolean deserializeText(XmlPullParser inParser)
	{
		// A null text from the parser fails this element without calling the base class; otherwise
		// the text is kept and the base class decides the result.
		this.value = inParser.getText();
		return (this.value == null) ? false : super.deserializeText(inParser);
	}
	//-------------------------------------------------------------------------------------//
	public boolean getBooleanValue()
	{
		CAssert.assertTrue(this.type.equals("boolean"));
		// Boolean.valueOf is lenient: "true" in any letter case gives true, and any other string,
		// including "1" or null, gives false.
		return Boolean.valueOf(this.value);
	}
	public int getIntegerValue()
	{
		CAssert.assertTrue(this.type.equals("integer") || this.type.equals("nonNegativeInteger"));
		// parseInt throws NumberFormatException for non-digits, a null value, or a number outside
		// the int range such as "2147483648".
		return Integer.parseInt(this.value);
	}
	public String getName()
	{
		return this.name;
	}
	public String getType()
	{
		return this.type;
	}
	public String getValue()
	{
		return this.value;
	}
	//-------------------------------------------------------------------------------------//
}
