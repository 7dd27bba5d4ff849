package settings;

import app.prefs.AppPreferences;

/**
 * Keeps the user's choice on analytics collection: the same agreement that the settings screen
 * shows (AppPreferences.isGaLogAgreed).
 */
public class ConsentStore {

    public void saveEnabled(boolean enabled) {
        AppPreferences.setGaLogAgreed(enabled);
    }
}
