package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Pull-parsed list of ObjectInformation entries. Only "Object" children are collected, and
 * everything else goes to the base class.
 */
public class ArrayOfObjectInformation extends CXmlPullElement
{
	protected List<com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation> object;

	public ArrayOfObjectInformation()
	{
		super("ArrayOfObjectInformation");
	}

	@Override
	protected boolean deserializeChildElement(final XmlPullParser inParser)
	{
		// Each Object child becomes its own XmlPullObjectInformation, kept in document order.
		if (inParser.getName().equals("Object"))
		{
			final CXmlPullElement anElement = new XmlPullObjectInformation();
			// If a child fails to parse, the whole element fails. The failed child is not added.
			if (!anElement.deserialize(inParser)) return false;
			getObject().add((com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation) anElement);
			return true;
		}
		else
			return super.deserializeChildElement(inParser);
	}

	/*
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the CXmlPullElement.
	 * There is no set method for the object property in the ArrayOfObjectInformation type.
	 */
	public List<com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation> getObject()
	{
		// The list is created lazily, so an element with no Object children still returns an empty
		// list rather than null.
		if (object == null)
		{
			this.object = new ArrayList<com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation>();
		}
		return this.object;
	}

	/**
	 * Returns a new list of every entry whose name matches, in document order. It is empty if none
	 * match. Changing the result does not change this element.
	 */
	public List<com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation> getObjects(final String inName)
	{
		final List<com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation> anObjects = new ArrayList<com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation>();
		for (final com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation anObject : getObject())
		{
			if (anObject.getName().equals(inName))
			{
				anObjects.add(anObject);
			}
		}
		return anObjects;
	}
	//-------------------------------------------------------------------------------------//
}
