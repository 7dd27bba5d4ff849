/*
 * Decides whether the location step may proceed and shows an explanation dialog before it.
 * isLocationGranted combines the API level, an explanation flag kept in ExplanationState and a
 * check supplied by the caller. Confirming the dialog sets that flag and then runs the caller's
 * onGranted callback.
 */
package app.container;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.elsadex.fb.prt.PrintUtility.R;

import app.prefs.ExplanationState;
import app.util.PrintUtil;

import java.util.function.BooleanSupplier;

public class LocationPermissionHelper {

    private final Context context;
    private final ExplanationState permissionChecker = new ExplanationState();
    private final BooleanSupplier grantedCheck;
    private final Runnable onGranted;
    public LocationPermissionHelper(Context context, BooleanSupplier grantedCheck, Runnable onGranted) {
        this.context = context;
        this.grantedCheck = grantedCheck;
        this.onGranted = onGranted;
    }

    /**
     * Bound as the dialog's OK listener. The flag is marked before onGranted runs, so code inside
     * onGranted already sees the explained state.
     */
    private void onExplanationConfirmed(DialogInterface dialog, int which) {
        permissionChecker.markExplained();
        onGranted.run();
    }

    /**
     * Returns false up to API level 30; otherwise true once the explanation
     * was confirmed or the supplied check passes.
     */
    public boolean isLocationGranted() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= 30) {
            return false;
        }
        if (permissionChecker.isExplained()) {
            return true;
        }

        return grantedCheck.getAsBoolean();
    }

    /**
     * Showing the dialog changes no state; only onExplanationConfirmed marks the flag and runs
     * onGranted.
     */
    public void showExplanation() {
        PrintUtil.showAlertDialog(context, null,
                context.getString(R.string.before_explain_location_permission),
                "before_explain_location_permission",
                context.getString(R.string.ok),
                context.getString(android.R.string.cancel),
                true,
                this::onExplanationConfirmed,
                null);

    }
}
