/*
 * Runs one scan through the bound ScanService and acts on the result. onStart reads the scan
 * settings, the printer info and the NFC result from the Intent, seeds the settings' summary with
 * the stored scan password, and binds the service. onServiceConnected keeps the binder and starts
 * the scan with a fresh progress callback and a fresh report listener. On success the scanned
 * files go back to the caller; on failure showErrorAlert picks a dialog. The password, certificate
 * and hostname dialogs restart the scan through notifyScanService, and the other dialogs get a
 * dismiss listener that finishes the activity.
 */
package com.elsadex.fb.printutility.ui.scan;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatActivity;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.store.CertificateInfo;
import app.store.DatabaseWriter;
import app.store.StubLogger;
import app.util.PrintUtil;

import com.elsadex.fb.printutility.NfcBaseActivity;
import com.elsadex.fb.printutility.ReviewPrompt;
import com.elsadex.fb.printutility.ScanPreviewActivity;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.printutility.printer.RegisterPrinterActivity;
import com.elsadex.fb.printutility.settings.ScanSettings;
import com.elsadex.fb.printutility.ui.scan.service.ScanService;
import com.elsadex.fb.prt.PrintUtility.R;

import debug.DebugLogger;

import java.util.ArrayList;

import dialog.DialogHelper;

import notification.JobNotifier;
import notification.NotificationType;

import scan.ScanCallback;
import scan.ScanError;
import scan.ScanParam;
import scan.ScanProgress;
import scan.ScanTarget;

public class InScanningActivity extends AppCompatActivity {

    /**
     * These are the Bundle keys that onSaveInstanceState writes and restoreState reads back.
     */
    private static final String KEY_SCAN_SERVICE_BINDER = "KEY_SCAN_SERVICE_BINDER";
    private static final String KEY_PROGRESS_DIALOG = "KEY_PROGRESS_DIALOG";
    private static final String KEY_FIRST_SCAN = "KEY_FIRST_SCAN";

    /**
     * This is read from the Intent in onStart. After a successful scan, the password that worked
     * is copied into it and it becomes the selected printer.
     */
    private PrinterInfo2 printerParameter;
    /**
     * Its summary field carries the scan password that each startScan call sends. It is seeded
     * from the printer info and replaced by whatever the user types in the password dialog.
     */
    private ScanSettings scanParam;
    /**
     * This is handed to every startScan call and returned to the caller on success; it is null
     * when the Intent had no such extra.
     */
    PrinterRegisterResult nfcResultData;

    /**
     * This stays true until the user submits a password. Together with an empty stored password,
     * it picks the first-prompt wording over the wrong-password wording, and it survives
     * recreation through the saved state.
     */
    private boolean firstScan = true;

    /**
     * Besides showing error dialogs, this holds the paused flag set in onPause and onResume, which
     * onScanEnded reads.
     */
    private final DialogHelper alertHelper = new DialogHelper(this);

    /**
     * The cancel action of the progress dialog is routed to cancelScan.
     */
    private final ScanProgressDialog progressHelper = new ScanProgressDialog(this, this::cancelScan);

    private final DebugLogger debugLogger = new DebugLogger(this, "pu:InScanningActivity");

    /**
     * This is null until the service connects or a saved binder is restored. While it is null,
     * cancelScan and notifyScanService do nothing. Once it is set, onStart returns early, so the
     * activity does not bind again or restart the scan.
     */
    private ScanService.ScanBinder scanServiceBinder = null;

    /**
     * This keeps the result of bindService so that onDestroy unbinds only when binding succeeded.
     */
    private boolean serviceBound = false;

    /**
     * A certificate in the result takes precedence over a hostname. Each case builds a
     * confirmation whose OK stores the item and starts the scan again. With neither, for example a
     * null result, it shows an unexpected-error dialog that finishes the activity.
     */
    private void showResultError(Context activity, ScanTarget result) {
        String message;
        DialogInterface.OnClickListener doListener;

        if (result != null && result.getSettings() != null) {
            CertificateInfo cert = result.getSettings();
            message = CertificateMessages.getCertificateMessage(activity, cert);
            doListener = (d, w) -> this.trustCertificate(activity, cert, d, w);
        } else if (result != null && result.getName() != null) {
            String hostname = result.getName();
            message = CertificateMessages.getHostnameMessage(activity, hostname);
            doListener = (d, w) -> this.trustHostname(activity, hostname, d, w);
        } else {
            showErrorDialog(null, activity.getString(R.string.err_unexpected_error), "err_unexpected_error", this::finishAfterError);
            return;
        }
        showConfirmDialog(activity, message, doListener);
    }

    /**
     * OK runs the given listener, and cancel finishes the activity through finishOnRetryCancel.
     */
    private void showConfirmDialog(Context activity, String msg, DialogInterface.OnClickListener doListener) {
        PrintUtil.showAlertDialog(activity, null, msg, "jobConfirm",
                getString(android.R.string.ok), getString(android.R.string.cancel), true,
                doListener,
                this::finishOnRetryCancel);
    }

    /**
     * This is called from the progress dialog's cancel action; before the service connects it does
     * nothing.
     */
    private void cancelScan() {
        if (scanServiceBinder != null) {
            scanServiceBinder.cancelScan();
        }
    }

    private void trustCertificate(Context activity, CertificateInfo cert, DialogInterface dialog, int which) {
        // save this cert, then call scanServiceBinder.startScan again
        DatabaseWriter.saveCertificate(activity, cert);
        notifyScanService();
    }

    private void trustHostname(Context activity, String hostname, DialogInterface dialog, int which) {
        // save this hostname, then call scanServiceBinder.startScan again
        DatabaseWriter.saveHostname(activity, hostname);
        notifyScanService();
    }

    private void finishAfterError(DialogInterface dialog) {
        finish();
    }

    /**
     * Clearing firstScan makes any later authentication failure show the wrong-password wording.
     * The typed text replaces the summary, so the restarted scan sends it, and on success
     * onScanEnded copies it into the printer info.
     */
    private void onPasswordEntered(EditText text, DialogInterface dialog, int which) {
        firstScan = false;
        String passwordEnteredByUser = String.valueOf(text.getText());
        scanParam.setSummary(passwordEnteredByUser);
        notifyScanService();
    }

    private void finishOnPasswordCancel(DialogInterface dialog, int which) {
        finish();
    }

    private void finishAfterAlert(DialogInterface dialog) {
        finish();
    }

    /**
     * This opens printer registration with the reconnect flag set, then closes this screen, so the
     * scan is not retried here.
     */
    private void reconnectPrinter(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, RegisterPrinterActivity.class);
        intent.putExtra("key_extra_is_p2p_reconnect_request", true);
        startActivity(intent);
        finish();
    }

    private void finishOnP2pCancel(DialogInterface dialog, int which) {
        finish();
    }

    private void finishOnRetryCancel(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * This forwards each key/value report from the service to the application's event logger and
     * drops pairs with an empty key. A null key throws NullPointerException. The cast requires the
     * application object to be a PrintUtilApp.
     */
    private ScanParam createScanListener() {
        return new ScanParam() {
            private final EventLogger eventLogger = ((PrintUtilApp) getApplicationContext()).getUtility();

            @Override
            public void report(String key, String value) {
                if (key.isEmpty()) {
                    return;
                }
                eventLogger.logPair(key, value);
            }
        };
    }

    /**
     * A new instance is made for every startScan call. onStart shows the progress dialog and
     * starts debug logging, onProgress turns each ScanProgress into text for the dialog,
     * onComplete stops debug logging, and onResult dismisses the dialog before passing everything
     * to onScanEnded.
     */
    private ScanCallback createProgressListener() {
        return new ScanCallback() {

            private final ScanStatusText formatter = new ScanStatusText(getApplicationContext());

            @Override
            public void onStart() {
                Log.d("InScanningActivity", "onPreExecute()");
                progressHelper.show(getString(R.string.indicator_Scan_Start));
                debugLogger.start();
            }

            @Override
            public void onCancel() {
                Log.d("InScanningActivity", "onCancelled()");
                progressHelper.dismiss();
            }

            @Override
            public void onProgress(ScanProgress progress) {
                String pos = formatter.getStatusText(progress);
                Log.d("InScanningActivity", "onProgressUpdate(" + pos + ")");
                progressHelper.update(pos);
            }

            @Override
            public void onComplete() {
                Log.d("InScanningActivity", "onPostExecute()");
                debugLogger.stop();
            }

            @Override
            public void onResult(ScanError result, ArrayList<Uri> scanFiles, PrinterRegisterResult jobState, String errorInfo, ScanTarget certInfo) {
                Log.d("InScanningActivity", "onEnd(" + result + ", " + errorInfo + ")");
                progressHelper.dismiss();
                onScanEnded(result, scanFiles, jobState, errorInfo, certInfo);
            }

            // A start failure that reports no_error is ignored. Any other failure is passed
            // without a ScanTarget, so a certificate or hostname error at this stage ends in
            // showResultError's unexpected-error branch.
            @Override
            public void onError(ScanError error) {
                Log.d("InScanningActivity", "onStartFailed(" + error + ")");
                if (error != ScanError.no_error) {
                    showErrorAlert(error, null);
                }
            }
        };
    }

    /**
     * Success returns the file URIs, the NFC result and the paused flag to the caller with
     * RESULT_OK, then finishes. Failure may reset the review prompt, sets a special result for
     * scan_failed, and then shows the matching dialog.
     */
    private void onScanEnded(ScanError errorId, ArrayList<Uri> fileUretList, PrinterRegisterResult jobState, String errorInfo, ScanTarget certInfo) {

        StubLogger.logDebug("InScanningActivity", "onEndScan(" + errorId + ")");

        if (errorId == ScanError.no_error) {
            // The password that just worked, possibly one the user typed, is stored so that the
            // next scan starts with it.
            printerParameter.setScanPassword(scanParam.getSummary());
            PrinterManager.getInstance().select(printerParameter);
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra(ScanPreviewActivity.EXTRA_SCAN_RESULTS, fileUretList);
            intent.putExtra(NfcBaseActivity.RESULT_KEY, jobState);
            intent.putExtra(ScanPreviewActivity.EXTRA_SCAN_PAUSED, alertHelper.isPaused());
            setResult(RESULT_OK, intent);
            // If the activity is paused, the user may not see the screen close, so a job-complete
            // notification is sent as well.
            if (alertHelper.isPaused()) {
                new JobNotifier(((PrintUtilApp)getApplication()), NotificationType.JOB_STATUS, null, R.string.job_complete_message).send();
            }
            finish();
        } else {
            // A cancel by the user does not count as a failure for the review prompt; every other
            // error resets its launch count.
            if (errorId != ScanError.scan_canceled && ReviewPrompt.isReviewEnabled()) {
                ReviewPrompt.resetLaunchCount();
            }

            if (errorId == ScanError.scan_failed) {
                Intent intent = getIntent();
                intent.putExtra(ScanPreviewActivity.EXTRA_ERROR_TEXT, errorInfo);
                // Result code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
                // can tell this failure apart and read the error text.
                setResult(2, intent);
            }
            showErrorAlert(errorId, certInfo);
        }
    }

    /**
     * Each ScanError maps to one dialog. An authentication failure asks for the password again. A
     * lost Wi-Fi Direct link offers re-registration. Certificate and hostname errors ask the user
     * to trust the item. Every other case shows a message whose dismissal finishes the activity.
     */
    private void showErrorAlert(ScanError error, ScanTarget certInfo) {

        StubLogger.logDebug("InScanningActivity", "showErrorAlert()");

        // This one listener is shared by every plain error dialog below, so dismissing any of them
        // closes the activity.
        DialogInterface.OnDismissListener closeListener = this::finishAfterAlert;

        switch (error) {
            case scan_authenticate_fail:
                // password is incorrect
                showPasswordDialog();
                break;
            case wifi_p2p_disconnected:
                // wifi direct connection lost
                showWifiDialog(
                        getString(R.string.err_title),
                        getString(R.string.msg_wifi_p2p_disconnected),
                        "scan_err_wifi_p2p_disconnected",
                        getString(R.string.btn_title_register),
                        this::reconnectPrinter,
                        this::finishOnP2pCancel,
                        closeListener);
                break;
            case wifi_disconnected:
                // wifi disconnected
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.print_err_wifi_noconnect),
                        "print_err_wifi_noconnect",
                        closeListener);
                break;
            case wifi_connect_different_ssid:
                // connected to a different ssid
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.print_err_diffrent_ssid),
                        "print_err_diffrent_ssid",
                        closeListener);
                break;
            // All three connection failures share the same printer-not-found message.
            case cannot_connect_device:
            case resolve_address_failed:
            case printer_not_responded:
                // printer cannot be reached
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.print_err_printer_not_found),
                        "print_err_printer_not_found",
                        closeListener);
                break;
            case scan_fail_to_connect:
                // fail to connect to scanner
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.err_scan_fail_to_connect),
                        "err_scan_fail_to_connect",
                        closeListener);
                break;
            case no_printer_selected:
                // no printer selected
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.err_printername_noselect),
                        "err_printername_noselect",
                        closeListener);
                break;
            case scan_not_supported:
                // not supported
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.err_PrinterName_NotSuportScan),
                        "err_PrinterName_NotSuportScan",
                        closeListener);
                break;
            case scan_illegal_parameter:
                // an illegal parameter was passed
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.err_scan_illegal_parameter),
                        "err_scan_illegal_parameter",
                        closeListener);
                break;
            // A cancel is shown without a title.
            case scan_canceled:
                // canceled scanning
                showErrorDialog(
                        null,
                        getString(R.string.Str_Noti_Sts_ErrMsg_Check_Mfp),
                        "err_Scan_Canceled",
                        closeListener);
                break;
            case scan_xdw_not_supported:
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.err_scan_msg_xdw_not_supported),
                        "err_scan_msg_xdw_not_supported",
                        closeListener);
                break;
            // Both cases need the ScanTarget from the result; showResultError decides between the
            // certificate and the hostname prompt.
            case scan_invalid_certificate:
            case scan_unverified_hostname:
                showResultError(this, certInfo);
                break;
            // A timeout is the only case with its own title.
            case scan_Timeout:
                showErrorDialog(
                        getString(R.string.err_Scan_TimeoutTitle),
                        getString(R.string.err_Scan_Timeout),
                        "err_Scan_Timeout",
                        closeListener);
                break;
            // Any error not listed above gets the generic cannot-scan message.
            default:
                showErrorDialog(
                        getString(R.string.err_title),
                        getString(R.string.err_CannotScan),
                        "err_CannotScan",
                        closeListener);
                break;
        }
    }

    /**
     * This starts a new scan with the current printer info and settings, so a newly entered
     * password or newly trusted certificate or hostname takes effect, and it passes new listener
     * instances. It does nothing while no binder is held.
     */
    private void notifyScanService() {
        if (scanServiceBinder != null) {
            scanServiceBinder.startScan(printerParameter, scanParam, nfcResultData, createProgressListener(), createScanListener());
        }
    }

    /**
     * This runs only on recreation. A restored non-null binder makes onStart skip reading the
     * Intent and binding again. With no saved state, the fields keep their initial values.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        ScanProgressDialog.State dialogState = (ScanProgressDialog.State) savedInstanceState.getSerializable(KEY_PROGRESS_DIALOG);
        progressHelper.restore(dialogState);

        firstScan = savedInstanceState.getBoolean(KEY_FIRST_SCAN);

        ScanService.ScanBinder newBinder = (ScanService.ScanBinder) savedInstanceState.getBinder(KEY_SCAN_SERVICE_BINDER);
        scanServiceBinder = newBinder;
    }

    /**
     * The field takes digits only and shows them masked, with at most 128 characters. OK restarts
     * the scan with the typed value, and cancel finishes the activity.
     */
    protected void showPasswordDialog() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.requestFocus();
        editText.setTextColor(getResources().getColor(R.color.TXD_P));

        // For example, an empty stored password on the first attempt shows the initial prompt.
        // After the user has entered one and it failed, or when a stored password was rejected,
        // the error wording is shown.
        String msg;
        // message depends on the stored password and whether this is our first scan
        if (printerParameter.getScanPassword().isEmpty() && firstScan) {
            msg = getString(R.string.msg_scan_password_dialog);
        } else {
            msg = getString(R.string.msg_scan_password_error);
        }

        // limit the password length
        InputFilter [] filter = new InputFilter [] { new InputFilter.LengthFilter(128) };
        editText.setFilters(filter);

        Builder builder = new Builder(this);
        builder
                .setTitle(R.string.msg_scan_password_title)
                .setMessage(msg).setView(editText);

        builder.setPositiveButton(android.R.string.ok, (dialog, w) ->
                this.onPasswordEntered(editText, dialog, w)
        );
        builder.setNegativeButton(android.R.string.cancel, (dialog, w) ->
                this.finishOnPasswordCancel(dialog, w)
        );

        // The dialog is created before it is shown so that its window exists and the soft-input
        // mode can be set on it.
        Dialog d = builder.create();

        // this line opens the soft keyboard when the dialog opens
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        d.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        StubLogger.logDebug("InScanningActivity", "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only the title is set and saved state restored here; binding and scanning begin in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StubLogger.logDebug("InScanningActivity", "onCreate()");

        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.indicator_Scan_Start));
        }
        this.setTitle(getString(R.string.indicator_Scan_Start));

        restoreState(savedInstanceState);
    }

    /**
     * This unbinds only when bindService succeeded, then clears the flag so a repeated call cannot
     * unbind twice.
     */
    @Override
    public void onDestroy() {
        StubLogger.logDebug("InScanningActivity", "onDestroy()");
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    /**
     * The paused flag set here makes a scan that finishes in the background send a notification
     * and report the pause to the caller.
     */
    @Override
    protected void onPause() {

        StubLogger.logDebug("InScanningActivity", "onPause()");

        progressHelper.pause();
        alertHelper.setPaused(true);

        super.onPause();
    }

    @Override
    protected void onResume() {

        StubLogger.logDebug("InScanningActivity", "onResume()");

        super.onResume();

        alertHelper.setPaused(false);
        progressHelper.resume();
    }


    /**
     * The binder, the firstScan flag and the progress-dialog state are written here and read back
     * in restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBinder(KEY_SCAN_SERVICE_BINDER, scanServiceBinder);
        outState.putBoolean(KEY_FIRST_SCAN, firstScan);
        outState.putSerializable(KEY_PROGRESS_DIALOG, progressHelper.saveState());
    }

    /**
     * This runs on every return to the foreground, so the non-null binder check is what stops a
     * second bind or scan. If the extras or either required parameter is missing, it returns
     * without binding.
     */
    @Override
    public void onStart() {
        StubLogger.logDebug("InScanningActivity", "onStart()");

        super.onStart();

        if (scanServiceBinder != null) {
            Log.v("InScanningActivity", "Called onStart() when mScanner is already created.");
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Log.v("InScanningActivity", "Intent#getExtras() is null.");
            return;
        }

        scanParam = (ScanSettings) extras.getSerializable("ScanParam");
        printerParameter = (PrinterInfo2) getIntent().getSerializableExtra("PrinterParameter");
        nfcResultData = (PrinterRegisterResult) extras.getSerializable("NFCResultData");

        if (scanParam == null || printerParameter == null) {
            Log.v("InScanningActivity", "ScanParam or PrinterParameter of Intent is null.");
            return;
        }

        // The stored scan password is copied into the settings so that the first attempt uses it
        // without asking the user.
        scanParam.setSummary(printerParameter.getScanPassword());

        // BIND_AUTO_CREATE creates the service if it is not running. The scan itself starts in
        // onServiceConnected, not here.
        serviceBound = bindService(new Intent(getApplicationContext(), ScanService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * This is an instance-field initializer, so it runs at construction and is already set when
     * onStart passes it to bindService.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("InScanningActivity", "onServiceConnected(" + name + ", " + (binder != null) + ")");
            if (binder != null) {
                scanServiceBinder = (ScanService.ScanBinder) binder;
                // This makes the same call as notifyScanService, but only after keeping the new
                // binder.
                scanServiceBinder.startScan(printerParameter, scanParam, nfcResultData, createProgressListener(), createScanListener());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("InScanningActivity", "onServiceDisconnected(" + name + ")");
            // Dropping the binder makes cancelScan and notifyScanService do nothing until the
            // service connects again.
            scanServiceBinder = null;
        }
    };

    /**
     * A thin wrapper that lets the dialog choice in showErrorAlert stay independent of
     * DialogHelper's method names.
     */
    protected void showErrorDialog(String title, String message, String dialogId, DialogInterface.OnDismissListener callback) {
        alertHelper.showError(title, message, dialogId, callback);
    }

    /**
     * This forwards to DialogHelper with a reconnect button, a cancel button and a dismiss
     * listener, as the Wi-Fi Direct error needs.
     */
    protected void showWifiDialog(final String title, String message, String dialogId, String reconnectButtonTitle, DialogInterface.OnClickListener reconnectListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        alertHelper.showAlert(title, message, dialogId, reconnectButtonTitle, reconnectListener, cancelListener, dismissListener);
    }
}
