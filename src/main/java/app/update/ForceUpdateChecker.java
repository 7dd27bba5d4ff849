/*
 * Decides from Firebase Remote Config values whether the running app must be updated, and if so
 * shows a dialog that cannot be cancelled. isUpdateRequired reads the version value and hands it
 * to VersionChecker. showUpdateDialog reads the title, message, button labels and updatable flag,
 * then wires buttons that finish the activity, one of them after opening the store page. Button
 * labels and the store id fall back to local values when the remote string is empty.
 */
package app.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elsadex.fb.prt.PrintUtility.R;

import app.container.PrintUtilApp;
import app.container.VersionChecker;

import app.analytics.EventLogger;

import app.util.PrintUtil;

/**
 * Firebase Remote Config に合わせて強制アップデートを制御する。
 */
class ForceUpdateChecker {

    /**
     * Used only to build the VersionChecker in isUpdateRequired; dialog work uses the Activity
     * passed in instead.
     */
    private final Context context;

    public ForceUpdateChecker(final Context context) {
        this.context = context;
    }

    /**
     * Returns the remote store id, or the activity's own package name when the remote value is
     * empty, so by default this app's own store page opens.
     */
    private String resolveStoreId(Activity activity) {
        final String key = RemoteConfigHelper.KEY_UPDATE_STORE_ID;
        String value = RemoteConfigHelper.getInstance().getString2(key);
        return (value.isEmpty()) ? activity.getPackageName() : value;
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, startActivity throws
     * ActivityNotFoundException and the same id is opened as an https store page instead. A
     * failure of this second attempt is not caught here.
     */
    private void launchStoreUrl(Activity activity, String storeId) {
        try {
            // Google Playストアへ遷移する(playstore が入っている場合)
            startViewIntent(activity, "market://details?id=" + storeId);
        } catch (ActivityNotFoundException anfe) {
            // Google Playストアへ遷移する(playstore が無い場合、Web経由する)
            startViewIntent(activity, "https://play.google.com/store/apps/details?id=" + storeId);
        }
    }

    private void startViewIntent(Activity activity, String urlString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        // NEW_TASK lets the store open in its own task, separate from the activity that is
        // finished right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * アップデートすべき状態か?
     *
     * @return true if アップデートすべき。
     */
    public boolean isUpdateRequired() {
        VersionChecker versionChecker = new VersionChecker(context);
        String currentVersionRegex = RemoteConfigHelper.getInstance().getString2(RemoteConfigHelper.KEY_UPDATE_VERSION);
        // An empty version value, which is also what Firebase returns for an unknown key, means no
        // update is required.
        if (currentVersionRegex.isEmpty()) return false;
        // The remote value is passed to VersionChecker as it is, and its answer decides the
        // result.
        return versionChecker.matchesVersion(currentVersionRegex);
    }

    /**
     * アップデートダイアログを表示する。
     *
     * @param activity 呼び出し元Activity
     */
    public void showUpdateDialog(Activity activity) {
        String title = RemoteConfigHelper.getInstance().getString2(RemoteConfigHelper.KEY_UPDATE_TITLE);
        String message = RemoteConfigHelper.getInstance().getString2(RemoteConfigHelper.KEY_UPDATE_MESSAGE);
        String exitLabel = RemoteConfigHelper.getInstance().getString2(RemoteConfigHelper.KEY_EXIT_BUTTON);
        // Empty remote labels fall back to string resources, so the buttons always have text even
        // when the title or message is empty.
        exitLabel = (exitLabel.isEmpty()) ? activity.getString(R.string.item_close) : exitLabel;

        // Exit only finishes the calling activity; it does not open the store.
        DialogInterface.OnClickListener onExit =  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.finish();
            }
        };

        // Requires the application object to be a PrintUtilApp; any other Application type makes
        // this cast throw ClassCastException.
        EventLogger utility = ( (PrintUtilApp)activity.getApplication()).getUtility();
        // The updatable flag picks the dialog form: true gives an update button plus an exit
        // button, false gives only an exit button.
        if (RemoteConfigHelper.getInstance().getBoolean2(RemoteConfigHelper.KEY_IS_UPDATABLE)) {
            String updateLabel = RemoteConfigHelper.getInstance().getString2(RemoteConfigHelper.KEY_UPDATE_BUTTON);
            updateLabel = (updateLabel.isEmpty()) ? activity.getString(R.string.csh_msg_upgrade) : updateLabel;

            DialogInterface.OnClickListener onUpdate =  new DialogInterface.OnClickListener() {
                // The store id is resolved when this listener is created, that is when the dialog
                // is built, not when the button is tapped.
                private final String storeId = ForceUpdateChecker.this.resolveStoreId(activity);
                public void onClick(DialogInterface dialog, int whichButton) {
                    ForceUpdateChecker.this.launchStoreUrl(activity, storeId);
                    // The activity is finished right after the store intent is sent, so the
                    // outdated screen closes once the store opens.
                    activity.finish();
                }
            };

            // The choice is logged when the dialog is shown, before the user taps any button.
            utility.logUpdateChoice(EventLogger.UpdateChoice.Update);
            String tag = "ForceUpdateChecker_showUpdateDialog";
            PrintUtil.showNonCancelableAlert(activity, title, message, tag, updateLabel, exitLabel, false, onUpdate, onExit);
        } else {
            utility.logUpdateChoice(EventLogger.UpdateChoice.Disable);
            String tag = "ForceUpdateChecker_showUpdateDialog";
            // With updates disabled, the exit label takes the first button slot with onExit as its
            // listener, and the second slot gets null.
            PrintUtil.showNonCancelableAlert(activity, title, message, tag, exitLabel, null, false, onExit, null);
        }
    }

}
