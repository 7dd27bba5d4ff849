/*
 * Builds intent action and extra key names by prefixing the app's package name, and tells whether
 * an intent carries either of the two print actions.
 */
package app.container;

import android.content.Context;
import android.content.Intent;

public class IntentActions {
    public static String getExtraRequestModeKey(Context context) {
        return context.getPackageName() + ".EXTRA_REQUEST_MODE";
    }

    public static String getPrintAction(Context context) {
        return context.getPackageName() + ".ACTION.PRINT";
    }

    public static String getPrintMultipleAction(Context context) {
        return context.getPackageName() + ".ACTION.PRINT_MULTIPLE";
    }

    public static boolean isPrintIntent(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action is not a print intent; this check also keeps equals from being
        // called on null.
        if (action == null) {
            return false;
        }

        return action.equals(getPrintAction(context)) || action.equals(getPrintMultipleAction(context));
    }
}
