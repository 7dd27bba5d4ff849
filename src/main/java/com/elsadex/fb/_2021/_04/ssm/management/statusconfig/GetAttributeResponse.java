package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import java.util.ArrayList;
import java.util.List;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * Pull-parsed response whose "Object" children are parsed as XmlPullObject, each holding its
 * Attribute list.
 */
public class GetAttributeResponse extends CXmlPullElement
{
	protected List<XmlPullObject> object;

	public GetAttributeResponse()
	{
		super("GetAttributeResponse");
	}

	@Override
	protected boolean deserializeChildElement(final XmlPullParser inParser)
	{
		if (inParser.getName().equals("Object"))
		{
			final CXmlPullElement anElement = new XmlPullObject();
			// A child that fails to parse stops the whole response, and that child is not added.
			if (!anElement.deserialize(inParser)) return false;
			getObject().add((XmlPullObject) anElement);
			return true;
		}
		else
			return super.deserializeChildElement(inParser);
	}

	/**
	 * Returns the first Object with a matching name, in document order, or null if none matches.
	 */
	public XmlPullObject getFirstObject(final String inName)
	{
		for (XmlPullObject object : getObject())
		{
			if (object.getName().equals(inName))
			{
				return object;
			}
		}
		return null;
	}

	/*
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the CXmlPullElement.
	 * There is no set method for the Object property in the GetAttributeResponse type.
	 */
	public List<XmlPullObject> getObject()
	{
		// Created lazily, so a response with no Object children gives an empty list.
		if (object == null)
		{
			this.object = new ArrayList<XmlPullObject>();
		}
		return this.object;
	}

	/**
	 * Every element in the list is added as an XmlPullObject by the parser, so the cast holds for
	 * entries it produced.
	 */
	public List<XmlPullObject> getObjects(final String inName)
	{
		final List<XmlPullObject> anObjects = new ArrayList<XmlPullObject>();
		for (final XmlPullObjectInformation anObject : getObject())
		{
			if (anObject.getName().equals(inName))
			{
				anObjects.add((XmlPullObject) anObject);
			}
		}
		return anObjects;
	}
	//-------------------------------------------------------------------------------------//
}
