package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.registry.ServiceFactory;
import app.registry.ServiceHandle;

/**
 * The settings provider the application registers at start: its handles keep string values by
 * integer key in the app's own SharedPreferences file.
 */
public class SettingsProvider implements ServiceFactory {
    private static final String PREFS_NAME = "settings_provider";

    @Override
    public ServiceHandle create(Context context) {
        final SharedPreferences preferences =
                context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new ServiceHandle() {
            @Override
            public void store(int key, String value) {
                preferences.edit().putString(String.valueOf(key), value).apply();
            }

            @Override
            public String lookup(int key, String defaultValue) {
                return preferences.getString(String.valueOf(key), defaultValue);
            }
        };
    }
}
