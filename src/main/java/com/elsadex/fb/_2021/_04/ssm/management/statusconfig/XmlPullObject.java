package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * ObjectInformation extended with a list of Attribute children. It inherits the handling of
 * identifier and name.
 */
public class XmlPullObject extends com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation
{
	protected List<com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute> attribute;

	@Override
	protected boolean deserializeChildElement(final XmlPullParser inParser)
	{
		if (inParser.getName().equals("Attribute"))
		{
			final CXmlPullElement anElement = new com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute();
			// If any Attribute fails to parse, the whole object fails, and the bad entry is not
			// kept.
			if (!anElement.deserialize(inParser)) return false;
			getAttribute().add((com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute) anElement);
			return true;
		}
		else
			return super.deserializeChildElement(inParser);
	}

	/*
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the CXmlPullElement.
	 * There is no set method for the attribute property in the XmlPullObject type.
	 */
	public List<com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute> getAttribute()
	{
		// Created lazily, so an object with no Attribute children returns an empty list, never
		// null.
		if (attribute == null)
		{
			this.attribute = new ArrayList<com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute>();
		}
		return this.attribute;
	}

	/**
	 * Returns the first Attribute with the given name, in document order, or null if there is
	 * none. Later duplicates are never reached.
	 */
	public com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute getAttributeByName(final String inName)
	{
		for (com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute itr : getAttribute())
		{
			if (itr.getName().equals(inName))
			{
				return itr;
			}
		}
		return null;
	}
	//-------------------------------------------------------------------------------------//
}
