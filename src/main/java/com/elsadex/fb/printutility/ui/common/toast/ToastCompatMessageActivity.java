/*
 * Shows the title and message passed as Intent extras in an alert dialog, then removes this
 * activity's whole task when the dialog is dismissed. The extras are read once in onCreate, while
 * the dialog is built in onResume, so every resume builds and shows a new dialog.
 */
package com.elsadex.fb.printutility.ui.common.toast;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dialog.DialogHelper2;

public class ToastCompatMessageActivity extends AppCompatActivity {
    private String title;
    private String message;

    /**
     * finishAndRemoveTask also removes the task from the recent-apps list, not only this activity.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        finishAndRemoveTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("ToastCompatActivityTitle");
        message = getIntent().getStringExtra("ToastCompatActivityMessage");
    }

    @Override
    public void onResume() {
        super.onResume();
        new DialogHelper2.AlertBuilder(this)
            .setTitle(title)
            .setMessage(message, null)
            .setOnDismissListener(this::onDialogDismissed)
            .show();
    }
}
