/*
 * Pull-parses the identifier and name attributes of an object element. XmlPullObject extends it
 * with Attribute children, and the response and list classes select objects through getName.
 */
package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class XmlPullObjectInformation extends CXmlPullElement
{
	protected String identifier;
	protected String name;

	public XmlPullObjectInformation()
	{
		super("ObjectInformation");
	}

	@Override
	protected void deserializeAttribute(final XmlPullParser inParser, final int inIndex)
	{
		final String aAttributeName = inParser.getAttributeName(inIndex);
		switch(aAttributeName)
		{
			case "identifier":
				this.identifier = inParser.getAttributeValue(inIndex);
				break;
			case "name":
				this.name = inParser.getAttributeValue(inIndex);
				break;
			default:
				// Unrecognised attributes go to the base class; a missing identifier or name
				// leaves that field null.
				super.deserializeAttribute(inParser, inIndex);
		}
	}

	//-------------------------------------------------------------------------------------//
	public String getIdentifier()
	{
		return this.identifier;
	}

	public String getName()
	{
		return this.name;
	}
	//-------------------------------------------------------------------------------------//
}
