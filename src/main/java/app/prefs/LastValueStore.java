package app.prefs;

/**
 * The last value counted; null when none is stored.
 */
public class LastValueStore {
	private static final String KEY = "sequence_last_value";

	public String getValue() {
		return AppPreferences.getString(KEY, null);
	}

	public void saveValue(String value) {
		AppPreferences.putString(KEY, value);
	}
}
