/*
 * Builds an Orientation wrapper in the mobilescan namespace with the mob prefix under a given
 * parent, and writes a job-template orientation enum's value() through the inherited string
 * setter.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import com.elsadex.fb._2021._04.ssm.jobtemplate.SerializationOrientationEnum;

import moral.CDOMElement;
import moral.CSimpleElement;

public class SerializationOrientation extends CSimpleElement
{
	private static final String QUALIFIED_NAME = "Orientation";
	SerializationOrientation(CDOMElement inSerializationOrientationDOMElement)
	{
		super(inSerializationOrientationDOMElement, "http://www.elsadex.com/fb/2021/04/ssm/management/mobilescan", "mob", QUALIFIED_NAME);
	}

	public void setValue(final SerializationOrientationEnum inOrientation)
	{
		setValue(inOrientation.value());
	}
}
//-------------------------------------------------------------------------------------//
