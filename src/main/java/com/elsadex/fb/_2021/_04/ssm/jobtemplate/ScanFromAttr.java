/*
 * Converts the scan source between two string forms. fromParameter takes a parameter name that has
 * passed CInputDevice.isValid, while fromValue and value() use the element text. For example,
 * fromParameter("Auto") gives BOTH, whose value() is "Both".
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CInputDevice;

public enum ScanFromAttr {
	PLATEN("Platen"), 
	DADF("DADF"), 
	BOTH("Both");

	private final String value;

	ScanFromAttr(String value) {
		this.value = value;
	}

	/**
	 * This map is filled in a static block because enum constants are built before other static
	 * fields are initialised.
	 */
	private static final Map<String, ScanFromAttr> mParameterMap = new HashMap<>();
	static {
		mParameterMap.put("ADF", DADF);
		mParameterMap.put("Auto", BOTH);
		mParameterMap.put("Platen", PLATEN);
	}

	public static ScanFromAttr fromParameter(final String parameter) {
		CAssert.assertTrue(CInputDevice.isValid(parameter));
		return mParameterMap.get(parameter);
	}

	public static ScanFromAttr fromValue(String v) {
		for (ScanFromAttr c : ScanFromAttr.values()) {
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
