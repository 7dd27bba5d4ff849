package app.prefs;

/**
 * The device-login credentials that the settings' user-authentication screen (AuthActivity) keeps:
 * whether they are used, the user id and the password.
 */
public class Credentials {

	public static boolean isEnabled() {
		return AppPreferences.getBoolean(AppPreferences.AUTH_ENABLED, false);
	}

	/** The user id. */
	public static String getValue() {
		return getUserId();
	}

	public static String getUserId() {
		return AppPreferences.getString(AppPreferences.USER_ID, "");
	}

	public static String getPassword() {
		return AppPreferences.getString(AppPreferences.PASSWORD, "");
	}

	/** Authentication is on and a user id is set. */
	public static boolean hasCredentials() {
		return isEnabled() && !getUserId().isEmpty();
	}
}
