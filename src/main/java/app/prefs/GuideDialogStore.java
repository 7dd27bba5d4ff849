package app.prefs;

/**
 * The time the NFC guide dialog was last shown, in milliseconds; 0 when none is stored.
 */
public class GuideDialogStore {
	private static final String KEY = "nfc_guide_dialog_show_time";

	public long getShowTime() {
		return AppPreferences.getLong(KEY, 0L);
	}

	public void saveShowTime(long time) {
		AppPreferences.putLong(KEY, time);
	}

	public void resetShowTime() {
		saveShowTime(0L);
	}
}
