/*
 * Names the orientation child of a serialization element, built under its parent in the jt
 * namespace.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;

public class SerializationOrientation extends SerializationOrientationEnum.Element {

	public SerializationOrientation(CDOMElement parent, String name) {
		super(parent, name);
	}

}
