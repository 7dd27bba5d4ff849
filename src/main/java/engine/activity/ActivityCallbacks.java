/*
 * Declares activity events to forward: new intents, permission and activity results, user-leave
 * hints, instance-state bundles, resume and pause, and attaching an exclusive component with its
 * Lifecycle; the two result methods return a boolean.
 */
package engine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public interface ActivityCallbacks {
    void onNewIntent(Intent intent);
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onUserLeaveHint();
    void onRestoreInstanceState(Bundle bundle);
    boolean onActivityResult(int requestCode, int resultCode, Intent intent);
    void attachToActivity(ExclusiveAppComponent<Activity> activity, Lifecycle lifecycle);
    void onResume();
    void onPause();
    void onSaveInstanceState(Bundle bundle);
}
