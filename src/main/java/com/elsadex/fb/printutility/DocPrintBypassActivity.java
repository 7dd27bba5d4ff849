/*
 * Forwards the intent it was started with to one of two document activities, chosen by whether
 * ConnectionChecker reports a connection, then finishes.
 */
package com.elsadex.fb.printutility;

import android.content.Intent;
import android.os.Bundle;

import app.copy.BaseDialogActivity;
import app.intent.IntentFlags;
import app.prefs.ConnectionChecker;

public class DocPrintBypassActivity extends BaseDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        IntentFlags.setFlagIfAllowed(this, intent);

        ConnectionChecker checker = new ConnectionChecker();
        if (checker.isConnected()) {
            // The same Intent is re-targeted, so its data and extras pass through.
            intent.setClass(this, UploadSettingActivityForDoc.class);
        } else {
            intent.setClass(this, PrintActivityForDoc.class);
        }

        startActivity(intent);

        finish();
    }


}
