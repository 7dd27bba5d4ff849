package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.prt.PrintUtility.R;

/**
 * Tells the user that the camera permission was refused; onDismiss runs however the dialog closes.
 */
public class PermissionDenialDialog {
    private final Activity activity;
    private final Runnable onDismiss;

    public PermissionDenialDialog(Activity activity, Runnable onDismiss) {
        this.activity = activity;
        this.onDismiss = onDismiss;
    }

    public void show() {
        new AlertDialog.Builder(activity, R.style.MyAlertDialog)
                .setMessage(R.string.msg_camera_permission)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> onDismiss.run())
                .show();
    }
}
