package app.prefs;

/**
 * The time of the last NFC tap, in milliseconds; 0 when none is stored.
 */
public class NfcTapStore {
	private static final String KEY = "nfc_tap_time";

	public long getTapTime() {
		return AppPreferences.getLong(KEY, 0L);
	}

	public void saveTapTime(long time) {
		AppPreferences.putLong(KEY, time);
	}
}
