/*
 * Forwards analytics calls to Firebase Analytics after checking names against Firebase's naming
 * rules and filtering parameter bundles. logEvent, setDefaultEventParameters and setScreenName all
 * pass their parameters through sanitizeParams, and setScreenName goes through logEvent, so the
 * same key and value checks apply to each of them. Construction starts an asynchronous app
 * instance ID lookup whose result is stored and then sent as a user property. Turning collection
 * on or off is applied to Firebase and also saved in a ConsentStore.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import settings.ConsentStore;

/**
 * Firebase Analyticsを制御するためのファサードクラス
 * 分析リストのデータ送信に関するものは制御するが、広告に関するものは未サポート
 */
class FirebaseAnalyticsTracker implements AnalyticsTracker {
    private final FirebaseAnalytics firebaseAnalytics;
    private final ConsentStore collectionSettings;
    /**
     * Character limits used by isValidName and setUserProperty.
     */
    private final int maxEventNameLength = 40;
    private final int maxUserPropertyNameLength = 24;
    private final int maxUserPropertyValueLength = 36;

    private final String TAG = FirebaseAnalyticsTracker.class.getSimpleName();
    private String appInstanceId = "";

    public FirebaseAnalyticsTracker(final Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        collectionSettings = new ConsentStore();

        // The listener runs later, when the task completes, so appInstanceId is still empty when
        // the constructor returns.
        firebaseAnalytics.getAppInstanceId().addOnCompleteListener(this::onAppInstanceId);
    }

    /**
     * Accepts names of 1 to maxLength characters that start with a letter, contain only letters,
     * digits and underscores, and avoid the reserved prefixes; e.g. "ga_id" and "2nd_tap" fail and
     * "tap_2" passes.
     */
    private boolean isValidName(final String name, int maxLength) {
        if (name == null) {
            return false;
        }

        String[] ngPrefix = {"firebase_", "google_", "ga_"};
        return name.length() > 0
                && name.length() <= maxLength
                && Arrays.stream(ngPrefix).noneMatch(name::startsWith)
                && Pattern.matches("^[a-zA-Z][0-9a-zA-Z_]*$", name);
    }

    /**
     * Falls back to the process-wide SessionId timestamp when the lookup fails or returns null.
     */
    private void onAppInstanceId(Task<String> task) {
        String sessionId = SessionId.getInstance().getTimestamp();
        if (task.isSuccessful()) {
            appInstanceId = Optional
                    .ofNullable(task.getResult())
                    .orElse(sessionId);
        } else {
            appInstanceId = sessionId;
        }
        setUserProperty("app_instance_id", appInstanceId);
        Log.d(TAG, "app instance id: " + appInstanceId);
    }

    @Override
    public void setUserProperty(String name, String value) {
        if (!isValidUserProperty(name) || (value != null && value.length() > maxUserPropertyValueLength)) {
            Log.d(TAG, "invalid user property found");
        }
        firebaseAnalytics.setUserProperty(name, value);
    }

    @Override
    public void logEvent(String name, Bundle params) {
        if (!isValidEventName(name)) {
            Log.d(TAG, "failed to send GA log. invalid event name");
            return;
        }

        Bundle bundle = sanitizeParams(params);
        firebaseAnalytics.logEvent(name, bundle);
    }

    @Override
    public void setDefaultEventParameters(String name, String value) {
        Bundle keyValueParam = new Bundle();
        keyValueParam.putString(name, value);

        // The single pair goes through the same key and value rules as event parameters, so an
        // invalid key leaves an empty default bundle.
        Bundle bundle = sanitizeParams(keyValueParam);
        firebaseAnalytics.setDefaultEventParameters(bundle);
    }

    @Override
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
        // Also recorded in the ConsentStore.
        collectionSettings.saveEnabled(enabled);
    }

    @Override
    public void setScreenName(final String screenName) {
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        b.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
        // Sent as an ordinary screen_view event, so both parameters go through logEvent's
        // filtering, and a screen name over 100 characters is cut.
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, b);
    }

    /**
     * Builds a new Bundle rather than editing the input. Keys must pass the event-name rule.
     * Strings over 100 characters are cut to the first 100, Long and Double pass unchanged, null
     * stays null, and any other type, including Integer and Boolean, is dropped.
     */
    Bundle sanitizeParams(final Bundle params) {
        Bundle bundle = new Bundle();
        Set<String> keys = params.keySet();

        for (String key : keys) {
            Object value = params.get(key);
            if (!isValidEventName(key)) {
                Log.d(TAG, "invalid event parameter name found");
                continue;
            }

            if (value instanceof String) {
                String strValue = (String) value;
                final int limit = 100;
                if (strValue.length() > limit) {
                    Log.d(TAG, "parameter value is shrunken to " + limit + " character");
                    String truncated = strValue.substring(0, limit);
                    bundle.putString(key, truncated);
                    continue;
                }
                bundle.putString(key, strValue);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value == null) {
                bundle.putString(key, null);
            } else {
                Log.d(TAG, "unsupported parameter value type. parameter excluded");
            }
        }
        return bundle;
    }

    boolean isValidEventName(final String name) {
        return this.isValidName(name, maxEventNameLength);
    }

    /**
     * Rejects Firebase's reserved user property names, then applies the general naming rule with
     * the 24-character limit.
     */
    boolean isValidUserProperty(final String name) {
        // 予約済みのユーザープロパティ名は指定させない
        String[] reservedNames = {
                "first_open_time",
                "first_visit_time",
                "last_deep_link_referrer",
                "user_id",
                "first_open_after_install"
        };

        return name != null
                && Arrays.stream(reservedNames).noneMatch(name::equals)
                && isValidName(name, maxUserPropertyNameLength);
    }
}
