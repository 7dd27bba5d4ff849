/*
 * A spinner progress dialog with a Cancel button. The button forwards to the cancel listener, and
 * cancel() shows a canceling message and disables the button. The button reference is captured
 * both in the show listener and after show(), because getButton only works once the dialog has
 * been shown. setOnCancelListener keeps its own copy of the listener so the button can call it
 * directly. dismiss does nothing when the dialog is not showing.
 */
package app.discovery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.elsadex.fb.prt.PrintUtility.R;

public class CancelableProgressDialog extends ProgressDialog {

    private Context context;
    /**
     * Stays null until the dialog is first shown. cancel() dereferences it, so it requires show()
     * to have run.
     */
    private Button cancelButton = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public CancelableProgressDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

        this.setCancelable(true);

        this.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(R.string.cancel),
                (dialog, which) -> onCancelClicked(dialog, which)
        );
        // Touching outside the dialog does not cancel it, but the back key still does because
        // setCancelable(true) was set above.
        this.setCanceledOnTouchOutside(false);
        this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.setMessage(this.context.getString(R.string.cmn_snmp_msg_connecting));
        this.setOnShowListener(dialog -> captureCancelButton(dialog));
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        if (cancelListener != null) {
            // The listener receives this dialog, not the dialog argument from the click callback.
            cancelListener.onCancel(this);
        }
    }

    private void captureCancelButton(DialogInterface dialog) {
        cancelButton = ((ProgressDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public void cancel() {
        this.setMessage(this.context.getString(R.string.csh_msg_canceling));
        // Disabling the button stops further clicks while the canceling message is on screen.
        cancelButton.setEnabled(false);
        super.cancel();
    }

    @Override
    public void dismiss() {
        // The isShowing guard makes repeated or early dismiss calls harmless.
        if(isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // The listener is kept here for the Cancel button and also passed to super so that
        // back-key cancellation reaches it too.
        cancelListener = listener;
        super.setOnCancelListener(listener);
    }

    @Override
    public void show() {
        super.show();
        // getButton returns the button only after the dialog is shown, which is why this line
        // follows super.show().
        cancelButton = getButton(DialogInterface.BUTTON_NEGATIVE);
    }
}
