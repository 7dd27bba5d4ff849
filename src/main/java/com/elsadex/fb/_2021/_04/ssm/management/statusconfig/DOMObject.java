/*
 * Makes DOMObjectInformation's protected create-under-parent constructor public, which
 * GetAttribute uses for its Object children.
 */
package com.elsadex.fb._2021._04.ssm.management.statusconfig;

import moral.CDOMElement;

public class DOMObject extends DOMObjectInformation
{
	public DOMObject(CDOMElement inParent, String inLocalName)
	{
		super(inParent, inLocalName);
	}
}
