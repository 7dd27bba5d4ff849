/*
 * Enumerates the three plex tokens and converts to them in two ways. fromValue takes an exact
 * token and throws on no match. fromParameter takes a parameter string, checks it with CPlex
 * through CAssert, then looks it up.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

import java.util.HashMap;
import java.util.Map;

import moral.CAssert;
import moral.CPlex;

public enum PlexValues {
	SIMPLEX("Simplex"),
	DUPLEX("Duplex"),
	TUMBLE("Tumble"); 

	private final String value;

	PlexValues(String value) { 
		this.value = value; 
	}

	public String value() { 
		return value; 
	}
	
	public static PlexValues fromValue(String value) {
		for (PlexValues t : values()) {
			if (t.value.equals(value))
				return t;
		}
		throw new IllegalArgumentException(value);
	}

	
	private static final Map<String, PlexValues>  mParameterMap;

	static {
		mParameterMap = new HashMap<String, PlexValues>();
		mParameterMap.put("Simplex", SIMPLEX);
		mParameterMap.put("Duplex", DUPLEX);
		mParameterMap.put("Tumble", TUMBLE);
	}

	/**
	 * Parameter names equal the tokens, e.g. "Tumble" gives TUMBLE. A string with no map entry
	 * yields null rather than an exception.
	 */
	public static PlexValues fromParameter(String value) {
		CAssert.assertTrue(CPlex.isValid(value));

		return mParameterMap.get(value);
	}
}
