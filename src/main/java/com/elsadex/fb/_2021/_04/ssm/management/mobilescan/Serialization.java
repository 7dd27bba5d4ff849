/*
 * Wraps a mobile scan job's serialization element. Its required Format child is loaded by a field
 * initializer right after the superclass has stored the element, while OCR and Orientation
 * wrappers are built on request with this element as their parent.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

import com.elsadex.fb._2021._04.ssm.jobtemplate.SerializationFormat;

import moral.CAssert;
import moral.CDOMElement;

import org.w3c.dom.Element;

public class Serialization extends CDOMElement
{
	//-------------------------------------------------------------------------------------//
	public static class Format extends CDOMElement
	{
		Format(Element inFormatElement)
		{
			super(inFormatElement);
		}

		public void setValue(final SerializationFormat inFormat)
		{
			setTextContent(inFormat.value());
		}
	}


	private final Format mFormat = loadFormat();

	Serialization(Element inSerializationElement)
	{
		super(inSerializationElement);
	}

	private Format loadFormat()
	{
		// Only the first Format child is wrapped, and CAssert checks that it exists before
		// construction completes.
		final Element aFormatElement = getFirstChildElement("Format");
		CAssert.assertNotNull(aFormatElement);
		return new Format(aFormatElement);
	}

	public com.elsadex.fb._2021._04.ssm.management.mobilescan.OCR createOCR()
	{
		// Every call builds a new wrapper and does not store it, so unlike Format these have no
		// getter.
		return new com.elsadex.fb._2021._04.ssm.management.mobilescan.OCR(this);
	}

	public SerializationOrientation createOrientation()
	{
		return new SerializationOrientation(this);
	}

	public Format getFormat()
	{
		return mFormat;
	}
}
//-------------------------------------------------------------------------------------//
