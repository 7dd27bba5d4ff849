package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.store.DialogUtils;
import app.util.PrintUtil;

/**
 * Shows an activity's alerts (PrintUtil's alert dialog, with its log event). While the activity
 * is paused a dialog can't be shown, so it waits and is shown on resume.
 */
public class DialogHelper {
    private final Activity activity;
    private boolean paused;
    private final List<Runnable> pending = new ArrayList<>();

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /** When the dialog shows, its text field takes the focus and the soft keyboard opens. */
    public static void showKeyboardOnShow(AlertDialog dialog, EditText editText) {
        dialog.setOnShowListener(shown -> {
            editText.requestFocus();
            DialogUtils.showSoftInput(dialog);
        });
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            List<Runnable> waiting = new ArrayList<>(pending);
            pending.clear();
            for (Runnable show : waiting) {
                show.run();
            }
        }
    }

    private void show(Runnable show) {
        if (paused) {
            pending.add(show);
        } else {
            show.run();
        }
    }

    public void showMessage(int messageId, String logMessage) {
        show(() -> PrintUtil.showAlertDialogFull(activity, null, activity.getString(messageId), logMessage,
                null, null, true, null, null, null));
    }

    public void showError(String title, String message, String key, DialogInterface.OnDismissListener listener) {
        show(() -> PrintUtil.showAlertDialogFull(activity, title, message, key, null, null, false, null, null,
                listener));
    }

    public void showAlert(String title, String message, String messageKey, String labelPositive,
                          DialogInterface.OnClickListener actionPositive, DialogInterface.OnClickListener actionNegative,
                          DialogInterface.OnDismissListener dismissListener) {
        String labelNegative = (actionNegative != null) ? activity.getString(android.R.string.cancel) : null;
        show(() -> PrintUtil.showAlertDialogFull(activity, title, message, messageKey, labelPositive, labelNegative,
                false, actionPositive, actionNegative, dismissListener));
    }
}
