package engine.activity;

import android.app.Activity;
import android.os.Bundle;

import messaging.DebugLog;

/**
 * The object passed to onAttachedToActivity and onReattachedToActivity; it exposes the current
 * Activity.
 */
public abstract interface ActivityPluginBinding {
    public Activity getActivity();

    public abstract void addOnSaveStateListener(DebugLog debugLog);

    public interface OnSaveStateListener {
        void onRestoreState(Bundle bundle);

        void onSaveInstanceState(Bundle bundle);
    }
}
