/*
 * Represents one object element in the statusConfig namespace, either created under a parent or
 * wrapping an existing element. setIdentifier and setName write the namespaced attribute and also
 * keep a copy in a field, which the getters return.
 */
package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class DOMObjectInformation extends CDOMElement
{
	public final static String NAME_PREFIX = "urn:fujifilm:names:ssm:1.0:management:";
	/**
	 * Filled only by the setters. The element-wrapping constructor does not read existing
	 * attributes, so the getters return null until a setter has been called.
	 */
	protected String identifier;
	protected String name;

	//-------------------------------------------------------------------------------------//
	protected DOMObjectInformation(CDOMElement inParent, String inLocalName)
	{
		// Creates the element under the parent using the statusConfig namespace URI and the cfg
		// prefix from INamespace.
		super(inParent, com.elsadex.fb._2021._04.ssm.management.statusconfig.INamespace.URI, com.elsadex.fb._2021._04.ssm.management.statusconfig.INamespace.PREFIX, inLocalName);
	}

	public void setIdentifier(int inIdentifier)
	{
		// Converts the number to text before storing it; for example, 5 is written as the
		// attribute value "5".
		setIdentifier(String.valueOf(inIdentifier));
	}

	public String getIdentifier()
	{
		return identifier;
	}
	//-------------------------------------------------------------------------------------//
	public DOMObjectInformation(Element domElement)
	{
		super(domElement);
	}

	public void setIdentifier(String inIdentifier)
	{
		this.identifier = inIdentifier;
		setAttributeNS(com.elsadex.fb._2021._04.ssm.management.statusconfig.INamespace.URI, "identifier", inIdentifier);
	}

	//-------------------------------------------------------------------------------------//
	public String getName()
	{
		return this.name;
	}

	public void setName(String inName)
	{
		this.name = inName;
		setAttributeNS(com.elsadex.fb._2021._04.ssm.management.statusconfig.INamespace.URI, "name", inName);
	}
	//-------------------------------------------------------------------------------------//
}
