package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * The app's settings, kept in the default SharedPreferences. init() runs once at start
 * (PrintUtilApp.onCreate); every other member is static and reads the same store.
 */
public class AppPreferences {
	public static final String KEY_CURRENT_PRINTER = "current_printer";
	public static final String KEY_PRINTER_LIST = "printer_list";
	public static final String reEnterRecipientKey = "re_enter_recipient";
	static final String gaLogAgreedKey = "ga_log_agreed";

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static boolean isSet(String key) {
		return preferences.contains(key);
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public static Set<String> getStringSet(String key, Set<String> defValues) {
		return preferences.getStringSet(key, defValues);
	}

	public static void putStringSet(String key, Set<String> values) {
		preferences.edit().putStringSet(key, values).apply();
	}

	static long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	static void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	static void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	/**
	 * The agreement to send analytics; collection is on until the user turns it off.
	 */
	public static boolean isGaLogAgreed() {
		return getBoolean(gaLogAgreedKey, true);
	}

	public static void setGaLogAgreed(boolean agreed) {
		setBoolean(gaLogAgreedKey, agreed);
	}
}
