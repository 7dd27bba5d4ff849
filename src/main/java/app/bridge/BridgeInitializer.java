package app.bridge;

import android.content.Context;
import android.util.Log;

import moral.CFoundation;

/**
 * Starts the bridge to the devices: the MORAL foundation gets the application context, without
 * which every copy, scan, fax and private-print job fails.
 */
public class BridgeInitializer {
    private static final String TAG = "BridgeInitializer";

    public void initialize(Context context) {
        try {
            CFoundation.initialize(context);
        } catch (LinkageError e) {
            // A missing native library must not stop the app; device jobs then fail on their own.
            Log.e(TAG, "MORAL foundation not available", e);
        }
    }
}
