/*
 * Enumerates five resolution tokens of the form horizontal x vertical "/dpi" and offers two
 * lookups. fromValue matches a token exactly and throws IllegalArgumentException on no match.
 * fromParameter checks the string with CResolution through CAssert and reads it from a map whose
 * keys equal the tokens.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CResolution;

public enum ResolutionTypeI {
	_200X100_DPI("200x100/dpi"),
	_200X200_DPI("200x200/dpi"),
	_300X300_DPI("300x300/dpi"),
	_400X400_DPI("400x400/dpi"),
	_600X600_DPI("600x600/dpi"); 

	private final String value;

	ResolutionTypeI(String value) { 
		this.value = value; 
	}

	public String value() { 
		return value; 
	}

	public static ResolutionTypeI fromValue(String value) {
		for (ResolutionTypeI t : values()) {
			if (t.value.equals(value))
				return t;
		}
		throw new IllegalArgumentException(value);
	}


	private static final Map<String, ResolutionTypeI>  mParameterMap;

	static {
		mParameterMap = new HashMap<String, ResolutionTypeI>();
		mParameterMap.put("200x100/dpi", _200X100_DPI);
		mParameterMap.put("200x200/dpi", _200X200_DPI);
		mParameterMap.put("300x300/dpi", _300X300_DPI);
		mParameterMap.put("400x400/dpi", _400X400_DPI);
		mParameterMap.put("600x600/dpi", _600X600_DPI);
	}

	/**
	 * For example, "300x300/dpi" gives _300X300_DPI; a string with no map entry yields null.
	 */
	public static ResolutionTypeI fromParameter(String value) {
		CAssert.assertTrue(CResolution.isValid(value));

		return mParameterMap.get(value);
	}
}
