/*
 * Wraps a request element and, during construction, wraps its first Object child as a
 * DOMObjectInformation; that child must exist.
 */
package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class GetDescription extends CDOMElement
{
	protected DOMObjectInformation object;
	//-------------------------------------------------------------------------------------//
	public GetDescription(Element inDomElement)
	{
		super(inDomElement);
		// Must come after super(...), because the lookup searches the element that the base class
		// has just stored.
		loadObject();
	}
	//------------------------------------------------------------------------------------//
	private void loadObject()
	{
		final Element anObjectELement = this.getFirstChildElement("Object");
		CAssert.assertNotNull(anObjectELement);
		// The wrapper's identifier and name fields start out null, because this constructor does
		// not read attributes.
		this.object = new DOMObjectInformation(anObjectELement);
	}
	//-------------------------------------------------------------------------------------//
	public DOMObjectInformation getObject()
	{
		return this.object;
	}
}
