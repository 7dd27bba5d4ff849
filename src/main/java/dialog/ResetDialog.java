package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.prt.PrintUtility.R;

/**
 * Asks whether the settings of a screen go back to their defaults, and runs the reset on OK.
 */
public class ResetDialog {
    private final Context context;
    private final Runnable onReset;

    public ResetDialog(Context context, Runnable onReset) {
        this.context = context;
        this.onReset = onReset;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.menu_reset)
                .setPositiveButton(android.R.string.ok, (d, w) -> onReset.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
