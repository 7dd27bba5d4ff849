/*
 * Stand-in for Firebase Analytics (firebase-analytics), which no registry here serves.
 * Nothing is sent anywhere: what the app logs is kept here, in order, so that a caller or a test
 * can read it back (getLoggedEvents, getUserProperties). While collection is off, events are dropped.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAnalytics {

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";

        private Param() {
        }
    }

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";

        private Event() {
        }
    }

    /** One event as it would have been sent: its name and its parameters with the defaults merged in. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static final String PREFS = "firebase_analytics";
    private static final String KEY_APP_INSTANCE_ID = "app_instance_id";
    private static final String KEY_COLLECTION_ENABLED = "collection_enabled";

    private static FirebaseAnalytics instance;

    private final Context context;
    private final List<LoggedEvent> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private final Bundle defaultParams = new Bundle();
    private boolean collectionEnabled;

    private FirebaseAnalytics(Context context) {
        this.context = context;
        collectionEnabled = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_COLLECTION_ENABLED, true);
    }

    /** One instance per Application (under Robolectric each test has its own). */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new FirebaseAnalytics(appContext);
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle merged = new Bundle(defaultParams);
        if (params != null) {
            merged.putAll(params);
        }
        events.add(new LoggedEvent(name, merged));
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /** Parameters added to every later event; null clears them, a null value removes its key. */
    public synchronized void setDefaultEventParameters(Bundle parameters) {
        if (parameters == null) {
            defaultParams.clear();
            return;
        }
        Bundle values = new Bundle(parameters);
        for (String key : parameters.keySet()) {
            if (parameters.get(key) == null) {
                values.remove(key);
                defaultParams.remove(key);
            }
        }
        defaultParams.putAll(values);
    }

    /** As Firebase does, the switch is kept across restarts of the app. */
    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_COLLECTION_ENABLED, enabled).apply();
    }

    /** The id of this installation: made once, then kept in the app's preferences. */
    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_APP_INSTANCE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_APP_INSTANCE_ID, id).apply();
        }
        return Tasks.forResult(id);
    }

    public synchronized List<LoggedEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized Map<String, String> getUserProperties() {
        return Collections.unmodifiableMap(new HashMap<>(userProperties));
    }

    public synchronized boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
