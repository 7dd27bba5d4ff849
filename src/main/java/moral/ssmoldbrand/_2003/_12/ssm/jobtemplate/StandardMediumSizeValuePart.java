/*
 * Enumerates three non-dimensional medium-size values with two lookups. fromValue scans the
 * constants and throws on no match, while fromParameter first asserts that the string passes
 * CMediumSize.isValid and then reads a fixed map.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CMediumSize;

public enum StandardMediumSizeValuePart {
	// <xsd:enumeration value="Auto"/>
	AUTO("Auto"),
	// <xsd:enumeration value="Mixed"/>
	MIXED("Mixed"),
	// <xsd:enumeration value="Unknown"/>
	UNKNOWN("Unknown");

	private final String value;
	private static final Map<String, StandardMediumSizeValuePart> mParameterMap;
	static {
		mParameterMap = new HashMap<>();
		mParameterMap.put("Auto", AUTO);
		mParameterMap.put("Mixed", MIXED);
		mParameterMap.put("Unknown", UNKNOWN);
	}

	StandardMediumSizeValuePart(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	public static StandardMediumSizeValuePart fromValue(String value) {
		for (StandardMediumSizeValuePart type : values()) {
			if (type.value.equals(value))
				return type;
		}
		throw new IllegalArgumentException(value);
	}

	public static StandardMediumSizeValuePart fromParameter(String parameter) {
		CAssert.assertTrue(CMediumSize.isValid(parameter));
		// The map holds only the three schema strings, so a parameter that passes the validity
		// check but is not one of them yields null rather than an exception.
		return mParameterMap.get(parameter);
	}

}
