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
	static final String licenseAcceptedKey = "license_accepted";

	/** The EULA version the user agreed to; see LicenseActivity. */
	public static final String acceptedVersionKey = "accepted_version";
	public static final String wysiwygWarningKey = "wysiwyg_warning_shown";
	/** The file of the last shared document; written by PrintActivityForDoc, read by FilePrintJob. */
	public static final String KEY_FILE_PATH = "print_file_path";
	public static final String printFilePathKey = KEY_FILE_PATH;
	public static final String KEY_AUTO_TRANSFER_DO_NOT_SHOW = "auto_transfer_do_not_show";
	/** The support hint of the scan-to-mail screen (SupportDialogs keeps its "don't show again" by this id). */
	public static final int SHOW_SUPPORT_PAGE_SCAN_TO_MAIL_OPEN = 1;
	/** The fax screen asks for the number a second time. */
	public static final String FAX_CONFIRM_KEY = reEnterRecipientKey;

	/** Device connections use HTTPS (application settings); several callers name it differently. */
	public static final String HTTPS_KEY = "https_enabled";
	public static final String httpsKey = HTTPS_KEY;
	public static final String KEY_HTTPS_ENABLED = HTTPS_KEY;
	public static final String PREF_HTTPS_ENABLED = HTTPS_KEY;

	/*
	 * The user's authentication and accounting settings (AuthActivity writes them under the short
	 * names; print jobs, scans and device jobs read them under the others).
	 */
	public static final String AUTH_ENABLED = "auth_enabled";
	public static final String USER_ID = "auth_user_id";
	public static final String PASSWORD = "auth_password";
	public static final String DOMAIN = "auth_domain";
	public static final String ACCOUNT_ID = "auth_account_id";
	public static final String AUTH_ID = "auth_billing_id";
	public static final String NUMERIC_ASCII = "auth_billing_passcode";
	public static final String KEY_ACCOUNTING_ENABLED = AUTH_ENABLED;
	public static final String KEY_AUTH_ENABLED = AUTH_ENABLED;
	public static final String rememberKey = AUTH_ENABLED;
	public static final String KEY_USER_ID = USER_ID;
	public static final String KEY_AUTH_ID = USER_ID;
	public static final String userIdKey = USER_ID;
	public static final String KEY_USER_PASSCODE = PASSWORD;
	public static final String KEY_AUTH_PASSWORD = PASSWORD;
	public static final String passwordKey = PASSWORD;
	public static final String KEY_DOMAIN = DOMAIN;
	public static final String KEY_ACCOUNT_ID = ACCOUNT_ID;
	public static final String KEY_BILLING_ID = AUTH_ID;
	public static final String KEY_BILLING_PASSCODE = NUMERIC_ASCII;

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

	public static void setString(String key, String value) {
		putString(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		setBoolean(key, value);
	}

	public static boolean get(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public static void put(String key, boolean value) {
		setBoolean(key, value);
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

	public static void setLicenseAccepted(boolean accepted) {
		setBoolean(licenseAcceptedKey, accepted);
	}

	public static boolean isHttpsEnabled() {
		return getBoolean(HTTPS_KEY, false);
	}

	/**
	 * Whether the device connection goes over TLS, which the scan plugins take with the HTTPS
	 * port; it follows the HTTPS setting.
	 */
	public static boolean getClientCertificate() {
		return isHttpsEnabled();
	}

	/** The order of the favourites list; see FileSorter. */
	public static final String KEY_SORT_ORDER = "favorite_sort_order";

	public app.store.FileSorter.SortOrder getSortOrder() {
		return app.store.FileSorter.SortOrder.valueOf(getString(KEY_SORT_ORDER, app.store.FileSorter.SortOrder.DATE_DESC.name()));
	}

	public void setSortOrder(app.store.FileSorter.SortOrder order) {
		preferences.edit().putString(KEY_SORT_ORDER, order.name()).apply();
	}
}
