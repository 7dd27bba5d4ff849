/*
 * Static entry points that set Remote Config defaults, start a fetch, and check for or show the
 * forced update through ForceUpdateChecker.
 */
package app.update;

import android.app.Activity;
import android.content.Context;

/**
 * Firebase Remote Config に合わせて強制アップデートを制御するFaçade。
 */
public class ForceUpdateFacade {

    /**
     * The fetch finishes asynchronously, so the check right after it uses the values active at
     * call time, not the ones being fetched.
     */
    public static void checkForUpdate(Activity activity) {
        RemoteConfigHelper.fetchRemoteConfig();
        showUpdateIfNeeded(activity);
    }

    public static void initRemoteConfig() {
        RemoteConfigHelper.setDefaults();
        RemoteConfigHelper.fetchRemoteConfig();
    }

    public static boolean isUpdateAvailable(Context context) {
        return new ForceUpdateChecker(context).isUpdateRequired();
    }

    private static void showUpdateIfNeeded(Activity activity) {
        final ForceUpdateChecker checker = new ForceUpdateChecker(activity);
        if (checker.isUpdateRequired()) { checker.showUpdateDialog(activity); }
    }

}
