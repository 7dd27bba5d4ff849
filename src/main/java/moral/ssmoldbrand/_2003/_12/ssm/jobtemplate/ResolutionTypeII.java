/*
 * Follows the same scheme as ResolutionTypeI but with four tokens and no 300x300/dpi. fromValue
 * throws IllegalArgumentException for an unknown token. fromParameter checks the string with
 * CResolution through CAssert before a map lookup.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CResolution;

public enum ResolutionTypeII {
	_200X100_DPI("200x100/dpi"),
	_200X200_DPI("200x200/dpi"),
	_400X400_DPI("400x400/dpi"),
	_600X600_DPI("600x600/dpi"); 

	private final String value;

	ResolutionTypeII(String value) { 
		this.value = value; 
	}

	public String value() { 
		return value; 
	}

	public static ResolutionTypeII fromValue(String value) {
		for (ResolutionTypeII t : values()) {
			if (t.value.equals(value))
				return t;
		}
		throw new IllegalArgumentException(value);
	}

	private static final Map<String, ResolutionTypeII>  mParameterMap;

	static {
		mParameterMap = new HashMap<String, ResolutionTypeII>();
		mParameterMap.put("200x100/dpi", _200X100_DPI);
		mParameterMap.put("200x200/dpi", _200X200_DPI);
		mParameterMap.put("400x400/dpi", _400X400_DPI);
		mParameterMap.put("600x600/dpi", _600X600_DPI);
	}

	/**
	 * Any string without a map entry, "300x300/dpi" included, returns null here rather than
	 * throwing.
	 */
	public static ResolutionTypeII fromParameter(String value) {
		CAssert.assertTrue(CResolution.isValid(value));

		return mParameterMap.get(value);
	}
}
