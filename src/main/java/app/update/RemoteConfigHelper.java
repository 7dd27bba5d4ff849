/*
 * Wraps the Firebase Remote Config singleton for the forced-update parameters: it registers XML
 * defaults, starts a fetch that is activated on success, and reads values by key through a
 * singleton instance. Debug logging is gated by a developer-mode switch fixed to false, which also
 * fixes the fetch cache at one hour. For log dumps, the parameter keys are found by reflection
 * over the KEY_ constants.
 */
package app.update;

import android.text.TextUtils;
import android.util.Log;

import com.elsadex.fb.prt.PrintUtility.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
* FirebaseRemoteConfig を操作するヘルパークラス。
*/
class RemoteConfigHelper {

    // タグ。ログ出力時に使用。
    private static final String LOG_TAG = "d";

    // RemoteConfig パラメータ #foward
    static final String KEY_UPDATE_VERSION = "force_update_version";
    /**
     * Every static field whose name starts with KEY_ is picked up by getKeyNames, so a new
     * parameter is dumped only if it follows that naming.
     */
    static final String KEY_IS_UPDATABLE = "force_update_updatable";
    static final String KEY_EXIT_BUTTON = "force_update_exit_button_text";
    static final String KEY_UPDATE_BUTTON = "force_update_update_button_text";
    static final String KEY_UPDATE_MESSAGE = "force_update_message";
    static final String KEY_UPDATE_TITLE = "force_update_title";
    static final String KEY_UPDATE_STORE_ID = "force_update_store_id";
    // RemoteConfig パラメータ #backward

    private static Boolean isDeveloperMode() {
        // Always false, so logDebug writes nothing and fetchAndActivate always uses the one-hour
        // cache.
        return Boolean.FALSE;
    }

    private static void logDebug(final String message) {
        if (!isDeveloperMode()) { return; }
        Log.d(LOG_TAG, message);
    }

    private static void logMessage(final String message) {
        logDebug(message);
    }

    public static void fetchRemoteConfig() {
        // Starts a fetch whose completion callback, onFetchComplete, currently does nothing.
        fetchAndActivate(task -> RemoteConfigHelper.onFetchComplete(task));
    }

    private static void onFetchComplete(Task task) {
        // 必要に応じて処理を入れる
    }

    /**
     * Fetch and activate are two asynchronous steps: activate starts only after a successful
     * fetch, while the caller's listener runs on every fetch result, success or not, without
     * waiting for activation.
     */
    public static void fetchAndActivate(OnCompleteListener fetchListener) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Minimum fetch interval in seconds: 3600 means values cached less than an hour ago are
        // reused instead of fetched again.
        long cache = isDeveloperMode() ? 0L: 3600L;
        if (isDeveloperMode()) { logDebug("Firebase Remote Config's developer mode: enabled"); }
        remoteConfig.fetch(cache).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                logMessage("Firebase Remote Config fetch " + (task.isSuccessful() ? "success" : "fail"));
                logMessage("Remote Config parameter after fetch\r\n" + dumpParameters());

                if (task.isSuccessful()) {
                    remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            logMessage("Firebase Remote Config activate " + (task.isSuccessful() ? "success" : "fail"));
                            logMessage("Remote Config parameter after activate\r\n" + dumpParameters());
                        }

                    });
                }

                // The listener receives the fetch task, so its isSuccessful reflects the fetch
                // only, not activation.
                fetchListener.onComplete(task);
            }

        });
    }

    public static void setDefaults() {
        // Defaults come from the remote_config_defaults XML resource and are applied
        // asynchronously; they serve any key the active fetched config lacks.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    // ---------------------------------------

    /**
     * シングルトンインスタンス。
     */
    private static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    /**
     * Private so that INSTANCE is the only instance.
     */
    private RemoteConfigHelper() { }

    /**
     * シングルトンインスタンスを取得する。
     *
     * @return シングルトンインスタンス
     */
    public static RemoteConfigHelper getInstance() {
        return INSTANCE;
    }

    public Boolean getBoolean2(String key) {
        // Reads the currently active value; fetched values count only after activate has
        // completed.
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public String getString2(String key) {
        // Firebase returns an empty string for a key with no active or default value, which is why
        // callers test isEmpty.
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    private static String dumpParameters() {
        // Builds one "key: value" line per parameter joined by CRLF; for example two keys give
        // "key1: v1", a CRLF, then "key2: v2".
        List<String> keys = getKeyNames();
        Collection<CharSequence> e = new ArrayList<>(keys.size());
        for (String key : keys) {
            e.add(TextUtils.concat(key, ": ", getInstance().getString2(key)));
        }
        return TextUtils.join("\r\n", e);
    }

    private static List<String> getKeyNames() {
        List<String> keys = new ArrayList<>();
        // getDeclaredFields also returns LOG_TAG and INSTANCE, which the name prefix filters out;
        // field order is not guaranteed, so the dump order may vary.
        for (Field field : RemoteConfigHelper.class.getDeclaredFields()) {
            try {
                if (field.getName().startsWith("KEY_")) {
                    // The argument to field.get is ignored for static fields, so passing the class
                    // object works.
                    keys.add((String) field.get(RemoteConfigHelper.class));
                }
            } catch (IllegalAccessException ex) {
                // Logs directly, bypassing the developer-mode gate.
                Log.d(LOG_TAG, ex.getMessage());
            }
        }
        return keys;
    }

}
