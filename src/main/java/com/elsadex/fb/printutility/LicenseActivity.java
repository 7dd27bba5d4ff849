package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.prefs.AppPreferences;
import app.store.JobDatabase;
import app.util.PrintUtil;

import com.elsadex.fb.prt.PrintUtility.R;

/** {@link Activity} that displays the EULA.
 * <p>It also shows the agreement to data sending. </p>
 */
public class LicenseActivity extends AppCompatActivity {

    /** Open the job database, drop the favorites that can't be kept and close it. */
    private void saveLicenseState() {
        // The database is opened, pruned and closed in one step so no handle stays open after
        // agreeing.
        final JobDatabase database = new JobDatabase(this);
        database.openDefault();
        database.removeNonSavableFavorites();
        database.closeAll();
    }

    /**
     * Get a application version information.
     * @param context the context
     * @return application version
     */
    private static String getAppVersion(Context context) {
        // Stays empty if package info can't be read; version comparison then uses the empty
        // string.
        String appVersion = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                appVersion = pi.versionName;
            }
        } catch (Throwable e) {
            Log.e("LicenseActivity", "getPackageInfo failed. " + e);
        }
        return appVersion;
    }

    /**
     * Check if the license is not yet accepted.
     * @return true if license is not yet accepted
     */
    public static boolean isLicenseNotAccepted() {
        // Only the presence of the accepted-version key counts, not its value.
        return !AppPreferences.isSet(AppPreferences.acceptedVersionKey);
    }

    /**
     * Check if the application version differs from the accepted one.
     * @param context the context
     * @return true if version has changed
     */
    public static Boolean isVersionChanged(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
        // Any mismatch, including a missing value stored as "", counts as a change, so agreeing
        // again is needed after every update.
        String acceptedVersion = AppPreferences.getString(AppPreferences.acceptedVersionKey, "");
        if (acceptedVersion.equals(getAppVersion(context))) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Save accepted license version.
     * @param context the context.
     */
    public static void saveAcceptedVersion(Context context) {
        AppPreferences.putString(AppPreferences.acceptedVersionKey,getAppVersion(context));
    }

    private void loadAgreementText() {
            String agreement_text = PrintUtil.readRawResource(R.raw.ga, LicenseActivity.this);
            TextView agreement_filed = (TextView)findViewById(R.id.sending_agreement_text);
            agreement_filed.setText(agreement_text);
    }

    /** Call back of agree button. */
    public void onClickAgreeButton(View view) {
        // Read before saveAcceptedVersion sets the key, otherwise every user would be logged as
        // existing.
        final boolean newUser = isLicenseNotAccepted();
        saveAcceptedVersion(this);
        AppPreferences.setLicenseAccepted(true);
        final EventLogger logger = ((PrintUtilApp)getApplication()).getUtility();
        // The data sending agreement is stored and applied first, so an unticked box sends nothing.
        final boolean agreed = ((CheckBox)findViewById(R.id.sending_agreement_cb)).isChecked();
        AppPreferences.setGaLogAgreed(agreed);
        // logger is used without a null check here.
        logger.setTrackerEnabled(agreed);
        logger.logUiClick(EventLogger.UiClickEvent.EULAAccept);
        logger.logNewUser(newUser);
        saveLicenseState();
        // RESULT_OK tells the caller the license was accepted; the disagree button returns
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /** Call back of disagree button. */
    public void onClickDisagreeButton(View view) {
        final EventLogger logger = ((PrintUtilApp)getApplication()).getUtility();
        logger.logUiClick(EventLogger.UiClickEvent.EULADecline);
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void loadLicenseText() {
        String eula_file = PrintUtil.readRawResource(R.raw.license, LicenseActivity.this);
        String ga_agreement = PrintUtil.readRawResource(R.raw.ga_for_license, LicenseActivity.this);
        TextView eula_filed = (TextView)findViewById(R.id.license_text);
        // Both raw texts are joined and rendered as one HTML string.
        eula_filed.setText(Html.fromHtml(eula_file+ga_agreement));
        ReviewPrompt.markReviewed();
    }

    /**
     * Show the license and the data sending agreement texts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.license_activity);
        setTitle(getString(R.string.str_end_user_license));
        loadLicenseText();
        ((CheckBox)findViewById(R.id.sending_agreement_cb)).setChecked(true);
        loadAgreementText();
    }

    /* (Non Javadoc)
     * Do not anything to back key.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning false for back keeps the screen open, so the user must press agree or
        // disagree.
        if (keyCode==KeyEvent.KEYCODE_BACK)
            return false; // Do nothing to back key.
        else
            return super.onKeyDown(keyCode, event);
    }

}
