/*
 * Shows an indeterminate printing progress dialog for a given Context and dismisses it on request.
 * A single dialog reference links show to dismiss.
 */
package app.container;

import android.app.ProgressDialog;
import android.content.Context;

import com.elsadex.fb.prt.PrintUtility.R;

public class ProgressDialogHelper {
    private final Context context;
    private ProgressDialog progressDialog;
    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Dismisses the progress dialog if it is showing.
     */
    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropping the reference turns a second dismiss into a no-op.
            progressDialog = null;
        }
    }

    /**
     * Shows the progress dialog.
     */
    public void show() {
        // Each call builds a new dialog and replaces the held reference, so dismiss reaches only
        // the latest dialog.
        progressDialog = new ProgressDialog(context, R.style.MyProgressDialog);
        progressDialog.setMessage(context.getString(R.string.print_now_printing));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }
}
