/*
 * Exposes the bound Activity and registers listeners whose two methods each receive a Bundle, one
 * when state is saved and one when it is restored.
 */
package engine.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract interface ActivityPluginBinding {
    public Activity getActivity();

    public abstract void addOnSaveStateListener(OnSaveStateListener listener);

    public interface OnSaveStateListener {
        void onRestoreState(Bundle bundle);

        void onSaveInstanceState(Bundle bundle);
    }
}
