package app.prefs;

/**
 * The count of the last repeated value (see LastValueStore); 0 when none is stored.
 */
public class CountStore {
	private static final String KEY = "sequence_count";

	public int getCount() {
		return AppPreferences.getInt(KEY, 0);
	}

	public void saveCount(int count) {
		AppPreferences.putInt(KEY, count);
	}
}
