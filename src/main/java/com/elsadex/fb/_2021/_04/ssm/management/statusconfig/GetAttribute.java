/*
 * Wraps a request element and adds Object children through createObject. Each created DOMObject is
 * kept in a list so that callers can then set its identifier and name.
 */
package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import java.util.ArrayList;
import java.util.List;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class GetAttribute extends CDOMElement
{
	/**
	 * Holds only objects made by createObject; Object children already present in the wrapped
	 * element are not loaded into this list.
	 */
	protected final List<DOMObject> object = new ArrayList<>();
	//-------------------------------------------------------------------------------------//
	public GetAttribute(Element inDomElement)
	{
		super(inDomElement);
	}
	//------------------------------------------------------------------------------------//
	public DOMObject createObject()
	{
		final DOMObject aDOMObject = new DOMObject(this, "Object");
		object.add(aDOMObject);
		return aDOMObject;
	}
	//-------------------------------------------------------------------------------------//
	public List<DOMObject> getObject()
	{
		return this.object;
	}
}
