/*
 * Helpers for an AppCompat activity's soft keyboard, action bar title and alert dialogs. Each
 * dialog builder shows the dialog at once and turns off cancelling by a touch outside it. It then
 * casts the activity to BaseDialogActivity, registers the dialog there and removes it again on
 * dismissal, so callers get back a dialog that is already visible and tracked. setDialogShowing
 * writes a private flag two superclass levels up by reflection.
 */
package app.store;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.copy.BaseDialogActivity;

import com.elsadex.fb.prt.PrintUtility.R;

import java.lang.reflect.Field;

public class DialogUtils {
    public static void hideSoftInput(AppCompatActivity activity) {
        activity.getWindow().setSoftInputMode(2);
    }

    public static void hideSoftInput(AlertDialog dialog) {
        dialog.getWindow().setSoftInputMode(2);
    }

    public static void showSoftInput(AlertDialog dialog) {
        // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE.
        dialog.getWindow().setSoftInputMode(5);
    }

    public static void showSoftInput(AppCompatActivity activity) {
        // The mode changes only when TalkBack is reported enabled; otherwise the window keeps its
        // current soft-input mode.
        if (ActivityHelper.isTalkBackEnabled(activity)) {
            activity.getWindow().setSoftInputMode(3);
        }
    }

    public static void setActivityTitle(String title, AppCompatActivity activity) {
        // The activity must have a support action bar, since getSupportActionBar is used without a
        // null check; the up arrow is enabled along with the title.
        activity.getSupportActionBar().setTitle(title);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // Sets the private "mShowing" flag of the dialog via reflection.
    public static void setDialogShowing(DialogInterface dialog, boolean isShowing) {
        try {
            // The field is looked up only in the grandparent of the dialog's runtime class, so it
            // is found only when that exact class declares mShowing; a missing field is only
            // logged and the flag stays as it was.
            Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, Boolean.valueOf(isShowing));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static AlertDialog createAlertDialog(AppCompatActivity activity, int messageId) {
        // The title is empty and OK has no listener, so tapping OK only closes the dialog.
        return createDialog(activity, "", activity.getString(messageId), null, null);
    }

    public static AlertDialog createAlertDialogWithListener(AppCompatActivity activity, int messageId, DialogInterface.OnClickListener positiveListener) {
        return createDialog(activity, "", activity.getString(messageId), positiveListener, null);
    }

    public static AlertDialog createDialog(AppCompatActivity activity, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, positiveListener).setOnCancelListener(cancelListener).create();
        // The dialog is shown before it is configured and registered, so the caller gets it
        // already on screen; the back key can still cancel it, which runs cancelListener.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // Throws ClassCastException if the activity is not a BaseDialogActivity, after the dialog
        // is already showing.
        final BaseDialogActivity baseActivity = (BaseDialogActivity) activity;
        baseActivity.addDialog(alertDialog);
        // Any dismissal, whether by a button, by cancel or from code, removes the dialog from the
        // activity, so each addDialog is paired with a removeDialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dlg) {
                baseActivity.removeDialog(alertDialog);
            }
        });
        return alertDialog;
    }

    public static AlertDialog createThreeButtonDialog(AppCompatActivity activity, String title, String message, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener) {
        // Uses the same show, register and unregister steps as createDialog, with a Cancel button
        // added beside OK.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setNegativeButton(android.R.string.cancel, negativeListener).setPositiveButton(android.R.string.ok, positiveListener).setOnCancelListener(cancelListener).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        final BaseDialogActivity baseActivity = (BaseDialogActivity) activity;
        baseActivity.addDialog(alertDialog);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dlg) {
                baseActivity.removeDialog(alertDialog);
            }
        });
        return alertDialog;
    }

    public static AlertDialog createFaxConfirmDialog(AppCompatActivity activity, String title, String txtDecisionNotice, String txtConfirmNumber, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, DialogInterface.OnCancelListener cancelListener) {
        // The layout is inflated with no parent, and its two text views are filled before the
        // dialog is built around it in the MyAlertDialog style.
        View messageView = activity.getLayoutInflater().inflate(R.layout.fax_confirm_dialog, null);
        ((TextView) messageView.findViewById(R.id.fax_txt_decisionNotice)).setText(txtDecisionNotice);
        ((TextView) messageView.findViewById(R.id.fax_txt_confirmNumber)).setText(txtConfirmNumber);
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialog).setTitle(title).setView(messageView).setNegativeButton(android.R.string.cancel, negativeListener).setPositiveButton(android.R.string.ok, positiveListener).setOnCancelListener(cancelListener).create();
        // Shows, registers and unregisters the dialog in the same order as createDialog.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        final BaseDialogActivity baseActivity = (BaseDialogActivity) activity;
        baseActivity.addDialog(alertDialog);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dlg) {
                baseActivity.removeDialog(alertDialog);
            }
        });
        return alertDialog;
    }

    public static void hideKeyboardAlways(AlertDialog dlg) {
        Window window = dlg.getWindow();
        if (window != null) {
            // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN. It is applied only when the dialog has a window.
            window.setSoftInputMode(3);
        }
    }
}
