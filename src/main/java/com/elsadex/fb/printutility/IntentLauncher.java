package com.elsadex.fb.printutility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a web page (privacy policy, user guide, support page) in the app that views it.
 */
public class IntentLauncher {
    private static final String TAG = "IntentLauncher";

    public static void openUri(Context context, String uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + uri, e);
        }
    }
}
