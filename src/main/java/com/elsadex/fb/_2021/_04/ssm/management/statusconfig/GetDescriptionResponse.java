/*
 * Pull-parses a description reply that can hold an Object, an ObjectList, or both. It dispatches
 * on each child element's name and keeps the parsed object for the getters.
 */
package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import moral.CXmlPullElement;

import org.xmlpull.v1.XmlPullParser;

public class GetDescriptionResponse extends CXmlPullElement
{
	protected com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation object;
	protected ArrayOfObjectInformation objectList;

	public GetDescriptionResponse()
	{
		super("GetDescriptionResponse");
	}

	@Override
	protected boolean deserializeChildElement(final XmlPullParser inParser)
	{
		CXmlPullElement anElement;
		switch(inParser.getName())
		{
			case "Object":
				final XmlPullObjectInformation anObject = new XmlPullObjectInformation();
				// Stored before deserialize runs, so after a failed parse the field holds a partly
				// filled object. A second Object child replaces the first.
				this.object = anObject;
				anElement = anObject;
				break;
			case "ObjectList":
				final ArrayOfObjectInformation anObjectList = new ArrayOfObjectInformation();
				this.objectList = anObjectList;
				anElement = anObjectList;
				break;
			default:
				// Other children go to the base class; a getter returns null if its child was
				// never seen.
				return super.deserializeChildElement(inParser);
		}
		return anElement.deserialize(inParser);
	}

	public com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObjectInformation getObject()
	{
		return this.object;
	}

	public ArrayOfObjectInformation getObjectList()
	{
		return this.objectList;
	}
}
