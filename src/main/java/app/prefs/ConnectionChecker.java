package app.prefs;

/**
 * The cloud-print session as the Flutter screens last reported it (login, upload and uploader-info
 * results). While it is on, shared documents go to the cloud upload and the home screen shows the
 * Cloud tile in place of Print.
 */
public class ConnectionChecker {
	static final String cloudSessionKey = "cloud_session_connected";

	public void update(Boolean connected) {
		AppPreferences.setBoolean(cloudSessionKey, connected);
	}

	public boolean isConnected() {
		return AppPreferences.getBoolean(cloudSessionKey, false);
	}

	public boolean isActive() {
		return isConnected();
	}

	/** The login screen's report of the session, as PrintUtilApp's container takes it. */
	public void setLoggedIn(boolean loggedIn) {
		update(loggedIn);
	}

	public boolean isLoggedIn() {
		return isConnected();
	}
}
