/*
 * Lists the output file formats, each paired with the text written in the element. fromParameter
 * accepts names that pass CFileFormat.isValid. Every key in the map equals the value() of the
 * constant it maps to, so both lookups accept the same strings.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CFileFormat;

public enum SerializationFormat {
	TIFF_SINGLE("TIFF/Single"), 
	TIFF_MULTI("TIFF/Multi"), 
	JFIF("JFIF"), 
	PDF("PDF"), 
	DOCU_WORKS("DocuWorks"), 
	XPS("XPS"), 
	PDF_A("PDF/A"), 
	DOC("DOC"), 
	XLS("XLS");

	private final String value;

	SerializationFormat(String value) {
		this.value = value;
	}

	private static final Map<String, SerializationFormat> mParameterMap = new HashMap<>();
	static {
		mParameterMap.put("JFIF", JFIF);
		mParameterMap.put("PDF", PDF);
		mParameterMap.put("PDF/A", PDF_A);
		mParameterMap.put("TIFF/Multi", TIFF_MULTI);
		mParameterMap.put("TIFF/Single", TIFF_SINGLE);
		mParameterMap.put("DocuWorks", DOCU_WORKS);
		mParameterMap.put("XPS", XPS);
		mParameterMap.put("DOC", DOC);
		mParameterMap.put("XLS", XLS);
	}

	/**
	 * HashMap.get returns null for a name that is missing from the map, whereas fromValue throws
	 * IllegalArgumentException for unknown text.
	 */
	public static SerializationFormat fromParameter(final String parameter) {
		CAssert.assertTrue(CFileFormat.isValid(parameter));
		return mParameterMap.get(parameter);
	}

	public static SerializationFormat fromValue(String v) {
		for (SerializationFormat c : SerializationFormat.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

	public String value() {
		return value;
	}

}
