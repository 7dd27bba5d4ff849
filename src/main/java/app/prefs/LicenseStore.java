package app.prefs;

import android.util.Log;

/**
 * The licence verdict of this process. PrintUtilApp clears it on every resume and then checks it
 * again. The verdict compares the level a caller needs with the licence level granted to this
 * install; only a licence grant stores that level, so with none stored every check refuses.
 */
public class LicenseStore {
	private static final String TAG = "LicenseStore";
	static final String grantedLevelKey = "license_granted_level";

	private static LicenseStore instance;

	private Boolean verdict;

	private LicenseStore() {
	}

	public static synchronized LicenseStore get() {
		if (instance == null) {
			instance = new LicenseStore();
		}
		return instance;
	}

	/** Drops the cached verdict, so the next check reads the granted level again. */
	public static synchronized void clear() {
		instance = null;
	}

	/**
	 * @param level the licence level the caller needs
	 * @param useCached true to answer from the cached verdict when there is one
	 * @return true when the granted level reaches the needed one
	 */
	public synchronized boolean check(int level, boolean useCached) {
		if (useCached && verdict != null) {
			return verdict;
		}
		int granted = AppPreferences.getInt(grantedLevelKey, 0);
		verdict = granted >= level;
		if (!verdict) {
			Log.w(TAG, "not licensed: level " + level + " needed, " + granted + " granted");
		}
		return verdict;
	}
}
