/*
 * Runs one scan job for this screen and hands the outcome back to the screen that launched it.
 * onStart reads the scan parameter and printer info from the launching intent, builds an NFC task
 * or a network task from the device type, and executes it. The task's listener calls onScanResult,
 * which either returns the scanned URIs with RESULT_OK or turns the error into a dialog, a
 * password prompt or a reachability check. The fields scanTask and taskStopped decide whether a
 * scan may start, and the cancel paths in startScanTask, the dialog overrides and the password
 * prompt clear the task and set the stopped flag. For generic scan functions a receiver registered
 * under the task's string form asks the user to confirm a job or host, then restarts the scan.
 */
package com.elsadex.fb.printutility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.printutility.model.scan.ScanParam;
import com.elsadex.fb.printutility.model.types.scan.ScanFunction;
import com.elsadex.fb.printutility.printer.PrinterStatus;
import com.elsadex.fb.printutility.printer.RegisterPrinterActivity;
import com.elsadex.fb.prt.PrintUtility.R;

import jobconfirm.JobBroadcastData;
import jobconfirm.JobConfirmStore;
import jobconfirm.JobMessageBuilder;

import java.util.ArrayList;

import moral.CBrotherPlugin;
import moral.CLTCPlugin;
import moral.COPSPlugin;

import printerinfo.PrinterInfo;
import printerinfo.PrinterRegistry;

import app.AppContext;

import log.AppLog;

import helper.PrinterHelper;

import scanning.AppUtils;
import scanning.NetworkScanTask;
import scanning.NfcScanTask;
import scanning.ScanError;
import scanning.ScanTask;

/**
 * This Activity executes scanning.
 */
public class InScanningActivity extends InProcessingActivity {
    /**
     * Log tag for debug output in this activity and in its job receiver.
     */
    private final static String TAG = "InScanningActivity";
    /** ScanTask to manage scanning. */
    private ScanTask scanTask;
    /** Whether the scan task has been stopped. */
    private boolean taskStopped = false;

    /** ScanParam when scan. */
    private ScanParam scanParam;
    /** Information of printer scanned. */
    private PrinterInfo printerParameter;
    /** Display message when scanning has an error. */
    private ScanError scanError = ScanError.no_error;
    /** BroadcastReceiver. */
    private ScanJobReceiver jobStatusReceiver = null;
    /** Flag checking if password is entered from the user for the first time. */
    private boolean firstPasswordAttempt = true;
    /** Maximum length of credential in characters. */
    private final int maxPasswordLength = 128;

    /**
     * Checks if a scan parameter is XDW scan function.
     *
     * @param scanParam Scan parameter.
     * @return True if scan parameter is XDW scan function.
     */
    private boolean isXdwScanParam(ScanParam scanParam) {
        // Only called for NFC devices in onStart, where a DW function is rejected before any task
        // is built.
        return scanParam.getScanFunction().equals(ScanFunction.DW);
    }

    /**
     * Clears the task and sets the stopped flag together, so canStartScan returns false from then
     * on and a later onStart does not launch another scan by itself.
     */
    private void markTaskStopped() {
        scanTask = null;
        taskStopped = true;
    }


    /**
     * Builds a network task for the scan function ID derived from the printer's device type, and
     * its listener forwards the finished result to onScanResult. printerParameter must already be
     * set, which onStart does before any call.
     */
    private ScanTask createScanTask() {
        return new NetworkScanTask(this,
                PrinterHelper.getScanFunctionId(this,
                        printerParameter.getDeviceType()),
                new NfcScanTask.ScanListener() {
                    @Override
                    public void onScanFinished(
                            ScanError scanError,
                            ArrayList<Uri> scannedUri, PrinterStatus printerStatus, String uriEncoded) {
                        onScanResult(scanError, scannedUri, printerStatus, uriEncoded);
                    }
                });
    }

    /**
     * True only before the first start: no task exists and none has been stopped. onStart runs
     * every time the screen becomes visible, so this keeps a return to the screen from starting
     * the scan again.
     */
    private boolean canStartScan() {
        return (scanTask == null) && !taskStopped;
    }

    /**
     * Generic means the function ID matches none of the three plugin IDs, and only generic
     * functions register the job confirmation receiver.
     */
    private boolean isGenericScanFunction() {
        String funcId = PrinterHelper
                .getScanFunctionId(this, printerParameter.getDeviceType());
        return !funcId.equals(CBrotherPlugin.SCAN_FUNCTION_ID) &&
                !funcId.equals(COPSPlugin.SCAN_FUNCTION_ID) && !funcId.equals(CLTCPlugin.SCAN_FUNCTION_ID);
    }

    /**
     * Finish this activity on dismiss.
     *
     * @param dialog
     */
    private void finishOnDismiss(DialogInterface dialog) {
        // Every error dialog built in showScanError gets this dismiss handler, so closing any of
        // them ends the screen.
        finish();
    }

    /**
     * Start registering printer by printer search.
     *
     * @param dialog
     * @param which
     */
    private void startRegisterPrinter(DialogInterface dialog, int which) {
        // The extra marks the registration screen's start as a peer-to-peer reconnect request, and
        // finishing right after removes this screen from the back stack.
        Intent it = new Intent(this, RegisterPrinterActivity.class);
        it.putExtra("key_extra_is_p2p_reconnect_request", true);
        startActivity(it);
        finish();
    }

    /**
     * Finish this activity on cancel.
     *
     * @param dialog
     * @param which
     */
    private void finishOnCancel(DialogInterface dialog, int which) {
        // Negative button handler for the Wi-Fi Direct dialog; it only closes the screen.
        finish();
    }

    /**
     * This method is callback when scan job is completed.
     *
     * @param scanError    Scan result.
     * @param resultList   Scanned source Uri list.
     * @param mPrinterInfo Information of printer.
     */
    private void onScanResult(ScanError scanError, ArrayList<Uri> resultList, PrinterStatus mPrinterInfo, String uriEncoded) {
        // The receiver is released before the destroyed check, so it is unregistered even when the
        // result arrives after the screen is gone.
        unregisterJobReceiver();

        // A result arriving after destruction is dropped: no result is set and no dialog is shown.
        if (isDestroyed()) {
            return;
        }

        // Kept in the field because showScanError and its reachability handler switch on
        // this.scanError, not on a parameter.
        this.scanError = scanError;

        if (scanError == ScanError.no_error) {
            // The password that worked is stored on the printer record and saved through the
            // registry, so the next onStart copies it into scanParam and the prompt is not needed
            // again.
            printerParameter.setPassword(scanParam.getPassword());
            PrinterRegistry.getInstance().updatePrinter(printerParameter);

            // The launching intent is reused as the result, so the caller gets its own extras back
            // together with the URIs, printer status and background flag.
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra(ScanPreviewActivity.EXTRA_SCANNED_URIS, resultList);
            intent.putExtra(ExtraKeys.EXTRA_PRINTER_STATUS, mPrinterInfo);
            intent.putExtra(ScanPreviewActivity.EXTRA_BACKGROUND_MODE, backgroundMode);
            setResult(RESULT_OK, intent);

            // In background mode the user sees a completion message here, and the app log's
            // current job is cleared when a log exists.
            if(backgroundMode) {
                AppUtils.showCompletionMessage(this, null, this.getString(R.string.job_complete_message));
                AppLog appLog = ((AppContext) getApplication()).getAppLog();
                if (appLog != null) {
                    appLog.setCurrentJob(null);
                }
            }

            finish();
        } else {
            // show error message
            if (!(scanError == ScanError.scan_canceled) && JobMonitor.isRunning()) {
                // Every error except a user cancel stops the running job monitor; a cancel leaves
                // it running.
                JobMonitor.stop();
            }
            if (this.scanError == ScanError.scan_failed) {
                // A failed scan returns result code 2 with the encoded URI, so the caller can tell
                // it apart from RESULT_OK; other errors set no result here.
                Intent intent = getIntent();
                intent.putExtra(ScanPreviewActivity.EXTRA_ENCODED_URI, uriEncoded);
                setResult(2, intent);
            }
            showScanError();
        }
    }

    /**
     * Cancels the current scan task and starts a new one.
     */
    private void startScanTask() {
        // Cancel the previous task.
        if (scanTask != null) {
            // The old task is cancelled before a new one is made, so two tasks never run at once;
            // marking it stopped also keeps a later onStart from starting a third.
            scanTask.cancelTask();
            markTaskStopped();
        }
        // Create new scan task.
        scanTask = createScanTask();

        // Register job broadcast receiver if the scan function is generic scan.
        if (isGenericScanFunction()) {
            // Unregister then register, because registerJobReceiver does nothing while a receiver
            // exists and the action name must follow the new task's toString.
            unregisterJobReceiver();
            registerJobReceiver();
        }

        // Each start gets a fresh PrinterHelper built from the current printer info.
        scanTask.execute(scanParam, new PrinterHelper(getApplication(), printerParameter));
    }

    /**
     * Display error message.
     */
    private void showScanError() {
        // Most branches set title, message and id and break to the single showErrorDialog call at
        // the end; branches that show their own dialog, or none, return early.
        DialogInterface.OnDismissListener listener =
                dialog -> finishOnDismiss(dialog);
        String title;
        String message;
        String messageId;

        switch (scanError) {
            case no_printer_selected:
                title = getString(R.string.err_title);
                message = getString(R.string.err_printername_noselect);
                messageId = "err_printername_noselect";
                break;
            case scan_not_supported:
                title = getString(R.string.err_title);
                message = getString(R.string.err_PrinterName_NotSuportScan);
                messageId = "err_PrinterName_NotSuportScan";
                break;
            case scan_illegal_parameter:
                title = getString(R.string.err_title);
                message = getString(R.string.err_scan_illegal_parameter);
                messageId = "err_scan_illegal_parameter";
                break;
            case scan_canceled:
                // A cancel gets no title and is shown here directly with the shared dismiss
                // handler.
                title = null;
                message = getString(R.string.Str_Noti_Sts_ErrMsg_Check_Mfp);
                messageId = "err_Scan_Canceled";
                showErrorDialog(title, message, messageId, listener);
                return;
            case scan_xdw_not_supported:
                title = getString(R.string.err_title);
                message = getString(R.string.err_scan_msg_xdw_not_supported);
                messageId = "err_scan_msg_xdw_not_supported";
                break;
            case scan_authenticate_fail:
                // An authentication failure shows no error; the password prompt restarts the task
                // once the user confirms.
                showPasswordDialog();
                return;
            case scan_invalid_certificate:
                // An invalid certificate ends here with no dialog from this method.
                return;
            default:
                // The default branch covers connection-level errors. A printer registered over
                // Bonjour P2P gets a dialog whose positive button opens re-registration instead of
                // a plain error.
                if (printerParameter.getRegistrationType() ==
                        PrinterInfo.RegistrationType.By_BonjourP2p) {
                    showErrorDialogWithButtons(getString(R.string.err_title), getString(R.string.msg_wifi_p2p_disconnected),
                            "scan_err_wifi_p2p_disconnected",
                            getString(R.string.btn_title_register),
                            (dialog, which)->{startRegisterPrinter(dialog, which);},
                                    (dialog, which) -> finishOnCancel(dialog, which), listener);
                    return;
                } else if (AppUtils.isWifiEnabled(this)
                        && !AppUtils.isWifiConnected(this)) {
                    // Wi-Fi switched on but not connected is reported before any reachability
                    // check.
                    title = getString(R.string.err_title);
                    message = getString(R.string.print_err_wifi_noconnect);
                    messageId = "print_err_wifi_noconnect";
                } else if (AppUtils.checkSsid(InScanningActivity.this,
                        false) == 0) {
                    // A checkSsid result of 0 is reported as a different-network error.
                    title = getString(R.string.err_title);
                    message = getString(R.string.print_err_diffrent_ssid);
                    messageId = "print_err_diffrent_ssid";
                } else {
                    // Otherwise reachability picks the message. A worker thread runs the check and
                    // posts its boolean to this handler on the main looper, which shows the dialog
                    // on the UI thread.
                    Handler uiHandler = new Handler(Looper.getMainLooper()) {
                      @Override
                      public void handleMessage(Message msg) {
                          // msg.obj carries the boolean from isPrinterReachable; true means the
                          // printer answered.
                          boolean pingResult = (boolean) msg.obj;
                          if (pingResult) {
                              int resId = R.string.err_title;
                              String actualMessage;
                              String actualMessageId;
                              // Switches on the field, which still holds the error stored in
                              // onScanResult.
                              switch (scanError) {
                                  case scan_fail_to_connect:
                                      resId = R.string.err_title;
                                      actualMessage = getString(R.string.err_scan_fail_to_connect);
                                      actualMessageId = "err_scan_fail_to_connect";
                                      showErrorDialog(getString(resId),
                                              actualMessage,
                                              actualMessageId,
                                              listener);
                                      break;
                                  case scan_Timeout:
                                      // A timeout gets its own title resource; every other case
                                      // here keeps err_title.
                                      resId = R.string.err_Scan_TimeoutTitle;
                                      actualMessage = getString(R.string.err_Scan_Timeout);
                                      actualMessageId = "err_Scan_Timeout";
                                      showErrorDialog(getString(resId),
                                              actualMessage,
                                              actualMessageId,
                                              listener);
                                      break;

                                  // The printer is treated as not found even if the ping passed.
                                  case resolve_address_failed:
                                  case printer_not_responded:
                                      actualMessage = getString(R.string.print_err_printer_not_found);
                                      actualMessageId = "print_err_printer_not_found";
                                      showErrorDialog(getString(resId), actualMessage,
                                              actualMessageId,
                                              listener);
                                      break;
                                  default:
                                      // Any other error with a reachable printer gets the generic
                                      // cannot-scan message.
                                      actualMessage = getString(R.string.err_CannotScan);
                                      actualMessageId = "err_CannotScan";
                                      showErrorDialog(getString(resId), actualMessage,
                                              actualMessageId,
                                              listener);
                                      break;
                              }

                          } else {
                              // When the printer does not answer, the message is printer not found
                              // whatever the error kind.
                              String actualMessage = getString(R.string.print_err_printer_not_found);
                              String actualMessageId = "print_err_printer_not_found";
                              showErrorDialog(getString(R.string.err_title), actualMessage,
                                      actualMessageId,
                                      listener);
                          }
                      }
                    };
                    // isPrinterReachable runs on its own thread and only its result goes back
                    // through uiHandler, because the dialog must be shown from the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            boolean bRet = AppUtils.isPrinterReachable(getBaseContext());
                            msg.obj = bRet;
                            uiHandler.sendMessage(msg);
                        }
                    }).start();
                    // Returns so the shared dialog call below is skipped; the handler shows the
                    // dialog once the check is done.
                    return;
                }
                // Reached only by the Wi-Fi and SSID branches, which fall through to the shared
                // dialog call.
                break;
        }
        // Shared exit for every branch that broke out of the switch with title, message and id
        // set.
        showErrorDialog(title, message, messageId, listener);
    }

    /**
     * Register broadcast receiver for job broadcasting.
     */
    private void registerJobReceiver() {
        // Does nothing while a receiver exists, so a new task's action name is only picked up
        // after unregisterJobReceiver has run.
        if (jobStatusReceiver == null) {
            jobStatusReceiver = new ScanJobReceiver();
            // The action name ends with the task's toString, so only broadcasts for this task
            // reach the receiver; scanTask must be non-null here.
            String uuid = scanTask.toString();

            IntentFilter mFilter = new IntentFilter("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + uuid);
            registerReceiver(jobStatusReceiver, mFilter);
            Log.d(TAG, "mReceiver: "+jobStatusReceiver);
            Log.d(TAG, "mTask:     "+ scanTask);
        }
    }

    /**
     * Unregister broadcast receiver for job broadcasting.
     */
    private void unregisterJobReceiver() {
        // Does nothing when no receiver is registered, so onScanResult and startScanTask can call
        // it without checking first.
        if (jobStatusReceiver != null) {
            unregisterReceiver(jobStatusReceiver);
            jobStatusReceiver = null;
        }
    }

    @Override
    protected void showErrorDialog(String title, String message, String id, DialogInterface.OnDismissListener listener) {
        // Cancel current task.
        if (scanTask != null) {
            // Cancelling and marking the task stopped before the dialog means the screen will not
            // start a new scan when it becomes visible again.
            scanTask.cancelTask();
            markTaskStopped();
        }
        super.showErrorDialog(title, message, id, listener);
    }

    @Override
    protected void showErrorDialogWithButtons(String title, String message, String id, String positiveButtonTitle,
              DialogInterface.OnClickListener onPositiveMethod, DialogInterface.OnClickListener onNegativeMethod,
              DialogInterface.OnDismissListener listener) {
        // Same stop step as showErrorDialog, for the dialog with register and cancel buttons.
        if (scanTask != null) {
            scanTask.cancelTask();
            markTaskStopped();
        }
        super.showErrorDialogWithButtons(title, message, id, positiveButtonTitle, onPositiveMethod, onNegativeMethod, listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set title.
        getSupportActionBar()
                .setTitle(getString(R.string.indicator_Scan_Start));
        // The title is set on both the action bar and the activity.
        this.setTitle(getString(R.string.indicator_Scan_Start));
    }

    @Override
    public void onDestroy() {
        // Cancels the task but leaves taskStopped as it is, since the screen is being destroyed.
        if (scanTask != null) {
            scanTask.cancelTask();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Once a task exists or has been stopped, later onStart calls only log and return.
        if (!canStartScan()) {
            Log.v(TAG, "Called onStart() when _ftpScanTask isn't null.");
            return;
        }

        // Retrieve scan parameter.
        Bundle bundle = this.getIntent().getExtras();
        // Without extras no task is made and nothing starts.
        if (bundle != null) {
            // Both the scan parameter and the printer info come from serialized extras of the
            // launching intent.
            scanParam = (ScanParam) bundle.getSerializable("ScanParam");
            printerParameter =
                    (PrinterInfo) this.getIntent().getSerializableExtra("PrinterParameter");
            // NFC
            if (PrinterHelper.isNfcDevice(printerParameter.getDeviceType())) {
                if (isXdwScanParam(scanParam)) {
                    scanError = ScanError.scan_xdw_not_supported;
                    showScanError();
                    return;
                }
                scanTask = new NfcScanTask(InScanningActivity.this, new NfcScanTask.ScanListener() {
                    @Override
                    public void onScanFinished(ScanError scanError, ArrayList<Uri> scannedUri,
                                  PrinterStatus mPrinterInfo, String uriEncoded) {
                        onScanResult(scanError, scannedUri, mPrinterInfo, uriEncoded);
                    }
                });
            } else {
                // Create task in Non-NFC case.
                scanTask = createScanTask();
                // Only the network case copies the stored printer password into the scan
                // parameter.
                scanParam.setPassword(printerParameter.getPassword());

                // Register job broadcast receiver if the scan function is generic scan.
                if (isGenericScanFunction()) {
                    registerJobReceiver();
                }
            }

            if (scanParam != null) {
                // NFC result data passed in by the caller is handed to the task for both task
                // kinds.
                PrinterStatus printerStatus = (PrinterStatus) bundle.getSerializable("NFCResultData");
                scanTask.setNfcResult(printerStatus);
            }
            scanTask.execute(scanParam, new PrinterHelper(getApplication(), printerParameter));
        }
    }

    /**
     * Show dialog of entering password.
     */
    protected void showPasswordDialog() {
        // cancel current task.
        if (scanTask != null) {
            // The failed task is cancelled and marked stopped before the prompt, so only the task
            // created on OK runs.
            scanTask.cancelTask();
            markTaskStopped();
        }

        final EditText passwordInput = new EditText(this);
        // Numeric input with masked text, limited to maxPasswordLength characters by the filter
        // below.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordInput.requestFocus();
        passwordInput.setTextColor(getResources().getColor(R.color.TXD_P));

        // Alert password again if the password doesn't match
        final String message = (printerParameter.getPassword().isEmpty() && firstPasswordAttempt) ?
                getString(R.string.msg_scan_password_dialog) :
                getString(R.string.msg_scan_password_error);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPasswordLength)});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_scan_password_title)
                .setMessage(message).setView(passwordInput);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared so a second rejection shows the error wording.
                firstPasswordAttempt = false;
                // Get password from the entering (EditText) to scanParam
                scanParam.setPassword(String.valueOf(passwordInput.getText()));
                // Recreate task
                scanTask = createScanTask();
                // onScanResult already unregistered the previous receiver, so this registers one
                // under the new task's action name.
                if (isGenericScanFunction()) {
                    registerJobReceiver();
                }
                scanTask.execute(scanParam, new PrinterHelper(getApplication(), printerParameter));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the screen with no scan running.
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        // The soft keyboard opens with the dialog so the password can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Receives job-status broadcasts for the current task, asks the user to confirm a job or a
     * host, and restarts the scan once the user accepts.
     */
    public class ScanJobReceiver extends BroadcastReceiver {

        /**
         * OK handler for the job confirmation dialog: records the job described by mData in the
         * store before restarting.
         */
        private void acceptJobConfirm(Context context, JobBroadcastData mData, DialogInterface dialog, int which) {
            // Confirm job.
            JobConfirmStore.confirmJob(context, mData);
            // Restarting cancels the current task and creates a new one, and the receiver is
            // registered again under the new task's action name.
            startScanTask();
        }

        /**
         * OK handler for the host confirmation dialog: records the host address as confirmed, then
         * restarts like acceptJobConfirm.
         */
        private void acceptHostConfirm(Context context, String hostAddress, DialogInterface dialog, int which) {
            // Confirm host.
            JobConfirmStore.confirmHost(context, hostAddress);
            startScanTask();
        }

        private void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
            // Shows an OK and Cancel dialog with no title, the given message, the id "jobConfirm"
            // and the accept listener.
            AppUtils.showDialog(context,
                    null, message,
                    "jobConfirm",
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel),
                    true,
                    listener, /* Listener. */
                    null);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code reads as -1, which matches no case and is ignored.
            int message = intent.getIntExtra("keyBroadcastMsg", -1);
            Log.d(TAG, "onReceive message: " + message);

            JobMessageBuilder messBuilder = new JobMessageBuilder();
            DialogInterface.OnClickListener listener;
            String messageStr;
            // Only codes 6 and 7 are handled; any other code is logged and dropped.
            switch (message) {
                case 6:
                    // Code 6 carries serialized job data, which JobMessageBuilder turns into the
                    // dialog text.
                    JobBroadcastData mData = (JobBroadcastData) intent.getSerializableExtra("keyBroadcastDialog");
                    messageStr = messBuilder.buildMessage(context, mData);
                    listener = (dialog, which) -> acceptJobConfirm(context, mData, dialog, which);
                    showConfirmDialog(context, messageStr, listener);
                    break;
                case 7:
                    // Code 7 carries the host address as a string under the same extra key, placed
                    // into the host notice text.
                    String hostAddress = intent.getStringExtra("keyBroadcastDialog");
                    messageStr = String.format(getString(R.string.Msg_HostConfirm_Notice),
                            hostAddress);
                    listener = (dialog, which) -> acceptHostConfirm(context, hostAddress, dialog,
                            which);
                    showConfirmDialog(context, messageStr, listener);
                    break;
            }
        }
    }
}
