package app.prefs;

/**
 * Whether the user has confirmed the explanation for the location (nearby devices) permission;
 * kept in the app's preferences.
 */
public class ExplanationState {
	static final String KEY_LOCATION_EXPLAINED = "location_permission_explained";

	public boolean isExplained() {
		return AppPreferences.getBoolean(KEY_LOCATION_EXPLAINED, false);
	}

	public void markExplained() {
		AppPreferences.setBoolean(KEY_LOCATION_EXPLAINED, true);
	}
}
