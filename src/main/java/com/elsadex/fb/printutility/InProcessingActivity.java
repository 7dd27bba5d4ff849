/*
 * Base activity that sends every message, error and alert dialog through one DialogHelper and
 * tells the helper when the activity is paused. The paused flag is set before super.onPause and
 * cleared after super.onResume.
 */
package com.elsadex.fb.printutility;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import dialog.DialogHelper;

public class InProcessingActivity extends AppCompatActivity {

    private final DialogHelper dialogHelper;    

    {
        dialogHelper = new DialogHelper(this);        
    }

    protected void showMessageResource(int message_id, String logMessage) {
        dialogHelper.showMessage(message_id, logMessage);
    }

    protected void showErrorDialog(String title, String message, String key, DialogInterface.OnDismissListener listener) {
        dialogHelper.showError(title, message, key, listener);
    }

    protected void showAlert(String title, String message, String messageKey, String labelPositive, DialogInterface.OnClickListener actionPositive, DialogInterface.OnClickListener actionNegative, DialogInterface.OnDismissListener dismissListener) {
        dialogHelper.showAlert(title, message, messageKey, labelPositive, actionPositive, actionNegative, dismissListener);
    }

    @Override
    protected void onPause() {
        // Marked paused before the framework pause runs, so the helper knows about the pause
        // during that transition.
        dialogHelper.setPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogHelper.setPaused(false);
    }
}
