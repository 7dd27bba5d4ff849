/*
 * Runs one device job (copy, scan to mail, fax, scan to mailbox or private charge print) by
 * binding to JobExecuteService, getting the matching AsyncTask from its binder, and turning the
 * task's status broadcasts into dialogs. onCreate fills one extras bundle with printer, credential
 * and port settings, and onResume adds the IP and binds while no task exists. onServiceConnected
 * creates the task, registers a StatusReceiver for an action suffixed with the task's string form,
 * then runs the task. The receiver maps an integer code to a progress, error, success or
 * confirmation dialog. Certificate and hostname confirmations store the choice and bind again with
 * the same bundle. clearTaskInfo unbinds, unregisters and cancels, guarded by receiverRegistered.
 */
package com.elsadex.fb.printutility.pui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.favorite.FavoriteType;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.store.ActivityHelper;
import app.store.CertificateInfo;
import app.store.DatabaseWriter;
import app.store.DialogUtils;
import app.store.FileSorter;
import app.store.StubLogger;

import com.elsadex.fb.printutility.InProcessingActivity;
import com.elsadex.fb.printutility.pui.service.JobExecuteService;
import com.elsadex.fb.printutility.settings.JobRecord;
import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.printutility.settings.MediaSettings;
import com.elsadex.fb.printutility.settings.OutputSettings;
import com.elsadex.fb.printutility.settings.PrintSettings2;
import com.elsadex.fb.prt.PrintUtility.R;

import java.security.cert.X509Certificate;
import java.util.Timer;

/**
 * Holds the job's extras, task and receiver across lifecycle callbacks; the receiver is created
 * anew on each service connection.
 */
public class JobExecuteActivity extends InProcessingActivity {
    private static final String TAG = JobExecuteActivity.class.getSimpleName();

    /**
     * ジョブの種類。
     */
    private FavoriteType jobType;

    /**
     * ServiceConnectionへ渡される情報
     */
    private Bundle extras;

    /**
     * Job task built by the service binder; it is null until the first connection, and onResume
     * binds only while it is null.
     */
    private AsyncTask<Boolean, ?, ?> task;

    /**
     * Receiver for the current task; its action is a fixed prefix plus task.toString(), so it gets
     * only broadcasts sent with that same suffix.
     */
    private StatusReceiver statusReceiver;

    /**
     * プリントジョブに必要な情報
     */
    private JobRecord printJob;

    /**
     * ステータスレシーバ登録・解除フラグ
     */
    private boolean receiverRegistered;

    private final int pollDelay = 500;

    /**
     * Stopped only through stopTimer, which checks for null first.
     */
    private Timer timer;

    /**
     * PUIとJOB_SERVICEの接続用クラス
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            StubLogger.logDebug(TAG, "onServiceConnected");

            // The binder is cast to JobExecuteService.JobBinder; binding any other service with
            // this connection would throw ClassCastException.
            JobExecuteService.JobBinder binder = (JobExecuteService.JobBinder) service;

            // Each job type asks the binder for its own task, and all of them receive the same
            // extras bundle.
            switch (jobType){
                case COPY:
                    task = binder.newCopyTask(extras);
                    break;
                case SCAN_TO_MAIL:
                    task = binder.newScanToMailTask(extras);
                    break;
                case FAX:
                    task = binder.newFaxTask(extras);
                    break;
                case SCAN_TO_MB:
                    task = binder.newScanToMbTask(extras);
                    break;
                case PRIVATE_CHARGE_PRINT:
                    task = binder.newPrivateChargeTask(extras);
                    break;
                default:
                    break;
            }

            // A fresh receiver per connection means its dialog and messageView fields start out
            // null after each rebind that follows a confirmation.
            statusReceiver = new StatusReceiver();
            String additionalActionNum = task.toString();
            final IntentFilter jobStatusFilter = new IntentFilter("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + additionalActionNum);
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside this app.
            JobExecuteActivity.this.registerReceiver(statusReceiver, jobStatusFilter, Context.RECEIVER_NOT_EXPORTED);
            // The receiver is registered before execution so an early status broadcast is not
            // lost; SERIAL_EXECUTOR runs queued tasks one at a time in submission order.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

            StubLogger.logDebug(TAG, "mReceiver:" + statusReceiver);
            StubLogger.logDebug(TAG, "mTask:" + task);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nothing is released here; unbind, unregister and cancel happen in clearTaskInfo.
            StubLogger.logDebug(TAG, "onServiceDisconnected");
        }
    };

    /**
     * キャンセル時にタイマーを止めるリスナー。
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopTimer();
        }
    };

    /**
     * Processingダイアログに表示されるWaitingDialog(プログレスダイアログ)
     * キャンセルボタンからキャンセル処理、通信状態をブロードキャストで受け取ってDialogやAlertを表示
     */
    public class StatusReceiver extends BroadcastReceiver {
        /**
         * Message text inside the current progress dialog; set by codes 2 and 200 and rewritten by
         * cancelJob.
         */
        TextView messageView;
        /**
         * Progress dialog currently on screen, if any; replaced each time code 2 or 200 builds a
         * new one.
         */
        AlertDialog dialog;

        /**
         * Processingダイアログを閉じる。
         */
        private void dismissProgress() {
            // Stops the timer and closes the progress dialog only when one was shown; the alerts
            // and finish paths call this first.
            ActivityHelper.interruptAccessibility(JobExecuteActivity.this);
            stopTimer();
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * ウェイティングダイアログのキャンセルボタンをタップした時の処理
         */
        private void cancelJob() {
            // Disabling the cancel button and showing the cancelling text keep a second tap from
            // cancelling twice; this relies on code 2 having built dialog and messageView.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
            messageView.setText(getString(R.string.Msg_Execute_Cancelling));
            DialogUtils.setDialogShowing(dialog, false);

            // Clearing the IP and the task info is deferred to dismissal, so the unbind and
            // unregister run only once the dialog actually closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    StubLogger.logDebug(TAG, "onDismiss");
                    // タスク終了情報をクリア
                    clearMfpInfo();
                    clearTaskInfo();
                }
            });
            // The task is cancelled with interruption only when it is not already cancelled.
            if ((task != null) && !task.isCancelled()) {
                task.cancel(true);
    }
            StubLogger.logDebug(TAG, "tapped cancel");
        }

        private void finishOnDismiss(DialogInterface d) {
            finish();
        }

        private void finishOnClick(DialogInterface d, int w) {
            finish();
        }

        /**
         * Closes any progress dialog, then shows an OK alert whose OK runs okListener and whose
         * other button finishes the activity.
         */
        private void showConfirmDialog(String msg, DialogInterface.OnClickListener okListener) {
            ActivityHelper.interruptAccessibility(JobExecuteActivity.this);
            stopTimer();
            if (dialog != null) {
                dialog.dismiss();
            }

            showAlert(null,
                    msg,
                    "jobConfirm",
                    getString(android.R.string.ok),
                    okListener, (DialogInterface d, int w) -> finishOnClick(d, w),
                    null);

            //タスク終了情報をクリア
            clearTaskInfo();
            // clearTaskInfo has just reset the flag; setting it again lets a later clearTaskInfo
            // unbind the connection that okListener's startService makes, since startService does
            // not set the flag itself.
            receiverRegistered = true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code gives -1, which reaches default and finishes the activity.
            int msg = intent.getIntExtra("keyBroadcastMsg", -1);
            // Dismiss listener that finishes the activity; terminal codes pass it to
            // showErrorDialog, while 5 and 400 pass null and leave the activity open.
            final DialogInterface.OnDismissListener finishDismiss =
                    (DialogInterface d) -> finishOnDismiss(d);

            StubLogger.logDebug(TAG + " onReceive", "msg:" + msg);
            switch (msg) {
                // Job in progress: shows a progress dialog whose cancel button and back-key cancel
                // both route to cancelJob.
                case 2: {
                    ActivityHelper.interruptAccessibility(JobExecuteActivity.this);
                    String dialogMessage = intent.getStringExtra("keyBroadcastProgressDialog");
                    AlertDialog.Builder builder = new AlertDialog.Builder(JobExecuteActivity.this);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatusReceiver.this.cancelJob();
                        }
                    });

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            StatusReceiver.this.cancelJob();
                        }
                    });

                    LayoutInflater inflater = LayoutInflater.from(JobExecuteActivity.this);
                    View dialogView = inflater.inflate(R.layout.progressdialog, null);

                    messageView = (TextView)dialogView.findViewById(moral.ltcplugin.R.id.message);
                    messageView.setText(dialogMessage);

                    builder.setView(dialogView);
                    dialog = builder.show();

                    // ダイアログ外タッチでダイアログが消えないようにする
                    dialog.setCanceledOnTouchOutside(false);

                    probeSetting();
                }
                break;

                // The service reports the job ended: the progress dialog closes, the binding,
                // receiver and task are released, and mfpIp is removed from extras, while the
                // activity stays open.
                case 3: {
                    ActivityHelper.interruptAccessibility(JobExecuteActivity.this);
                    stopTimer();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    clearTaskInfo();
                    clearMfpInfo();
                }
                break;

                // Error whose text comes from the broadcast; dismissing it finishes the activity.
                case 4: {
                    String errMessage = intent.getStringExtra("keyBroadcastDialog");
                    showErrorDialog(getString(R.string.err_title), errMessage, "err_wifi_noconnect", finishDismiss);
                }
                break;

                // Marks the progress dialog before closing it, then shows the check-device message
                // without finishing.
                case 5: {
                    if (dialog != null) {
                        DialogUtils.setDialogShowing(dialog,true);
                    }
                    dismissProgress();

                    showErrorDialog(null,
                            getString(R.string.Str_Noti_Sts_ErrMsg_Check_Mfp), "job_start_cancel", null);
                }
                break;

                // A broadcast without text falls back to the support-page message; no dismiss
                // listener is passed, so the activity stays open.
                case 400: {
                    dismissProgress();

                    String errMessage = intent.getStringExtra("keyBroadcastDialog");
                    if(errMessage ==null) {
                        errMessage = getString(R.string.msg_job_fail_error_with_supportpage);
                    }

                    showErrorDialog(null, errMessage, "msg_job_fail_error_with_supportpage", null);
                }
                break;

                // Codes 310, 300, 302, 500, 503, 301, 501 and 502 each show a message whose
                // dismissal finishes the activity; none of them closes the progress dialog first.
                case 310: {
                    showErrorDialog(null,
                            getString(R.string.Str_Noti_Sts_ErrMsg_Check_Mfp),"job_execute_abort", finishDismiss);
                }
                break;

                case 300: {
                    showErrorDialog(null,
                            getString(R.string.job_complete_message),"job_execute_success", finishDismiss);
                }
                break;

                case 302: {
                    showErrorDialog(null,
                            getString(R.string.msg_job_start_success_and_comfirm_printer_ui),"job_execute_success", finishDismiss);
                    // Only 302 and 301 in this receiver set RESULT_OK for the caller.
                    JobExecuteActivity.this.setResult(RESULT_OK);
                }
                break;

                case 500: {
                    showErrorDialog(null,
                            getString(R.string.msg_job_fail_error_with_supportpage), "job_execute_fail", finishDismiss);
                }
                break;

                case 503: {
                    showErrorDialog(null,
                            getString(R.string.err_unauthorized_already_login),"job_execute_fail_unauthorized_already_login", finishDismiss);
                }
                break;
                // Replaces the current progress with a generic processing dialog; cancelling it
                // closes the dialog and shows the check-device message but does not cancel the
                // task.
                case 200: {
                    dismissProgress();
                    AlertDialog.Builder builder = new AlertDialog.Builder(JobExecuteActivity.this);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            StatusReceiver.this.dismissProgress();
                            showErrorDialog(null,
                                    getString(R.string.Str_Noti_Sts_ErrMsg_Check_Mfp), "job_execute_cancel", null);
                        }
                    });

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            StatusReceiver.this.dismissProgress();
                            showErrorDialog(null,
                                    getString(R.string.Str_Noti_Sts_ErrMsg_Check_Mfp), "job_execute_cancel", null);
                        }
                    });

                    LayoutInflater inflater = LayoutInflater.from(JobExecuteActivity.this);
                    View dialogView = inflater.inflate(R.layout.progressdialog, null);

                    messageView = (TextView)dialogView.findViewById(moral.ltcplugin.R.id.message);
                    messageView.setText(getText(R.string.Str_Noti_Sts_Processing));

                    builder.setView(dialogView);
                    dialog = builder.show();
                    dialog.setCanceledOnTouchOutside(false);
                }
                break;

                case 301: {
                    String errMessage = getString(R.string.msg_accumulation_print_success);
                    showErrorDialog(null,
                            errMessage, "private_charge_print_job_execute_success", finishDismiss);
                    JobExecuteActivity.this.setResult(RESULT_OK);
                }
                break;

                case 501: {
                    String errMessage = getString(R.string.err_accumulation_print_by_administrator);
                    showErrorDialog(null,
                            errMessage, "private_charge_print_job_execute_fail_admin_id", finishDismiss);
                }
                break;

                case 502: {
                    String errMessage = getString(R.string.err_accumulation_print_by_no_content);
                    showErrorDialog(null,
                            errMessage, "private_charge_print_job_execute_fail_no_content", finishDismiss);
                }
                break;

                case 6: {
                    // The CertificateInfo arrives as a Serializable extra under
                    // keyBroadcastDialog, the same key that other codes use for a String.
                    CertificateInfo certInfo = (CertificateInfo) intent .getSerializableExtra("keyBroadcastDialog");

                    X509Certificate cert = certInfo.getCertificate();
                    String issuer = cert.getIssuerX500Principal().getName();
                    String subject = cert.getSubjectX500Principal().getName();
                    String start = FileSorter.formatDate(cert.getNotBefore());
                    String end = FileSorter.formatDate(cert.getNotAfter());

                    // Arguments go in the order subject, issuer, start, end, which must match the
                    // placeholders of Msg_Certificate_Notice.
                    String confirmMsg = String.format(getString(R.string.Msg_Certificate_Notice), subject, issuer, start, end);

                    // On OK the certificate is saved, the current printer's IP is put back into
                    // extras, and the service is bound again, so the job restarts with the same
                    // bundle.
                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DatabaseWriter.saveCertificate(JobExecuteActivity.this, certInfo);
                            PrinterManager printerManager = PrinterManager.getInstance();
                            PrinterInfo2 mfp = printerManager.getCurrentPrinter();
                            extras.putString("mfpIp", mfp.getIpAddress());
                            JobExecuteActivity.this.startService();
                        }
                    };

                    showConfirmDialog(confirmMsg, okListener);
                }
                break;

                // Same retry flow for a hostname: saving it and rebinding runs the job again.
                case 7: {
                    String hostname = intent.getStringExtra("keyBroadcastDialog");
                    String confirmMsg = String.format(getString(R.string.Msg_HostConfirm_Notice), hostname);

                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DatabaseWriter.saveHostname(JobExecuteActivity.this, hostname);
                            PrinterManager printerManager = PrinterManager.getInstance();
                            PrinterInfo2 mfp = printerManager.getCurrentPrinter();
                            extras.putString("mfpIp", mfp.getIpAddress());
                            JobExecuteActivity.this.startService();
                        }
                    };

                    showConfirmDialog(confirmMsg, okListener);
                }
                break;

                // Any unrecognised code, including -1 from a missing extra, closes the progress
                // dialog and finishes.
                default: {
                    dismissProgress();
                    finish();
                }
                break;

            }
        }
    }

    private void stopTimer() {
        // The null check lets every dismissal path and onDestroy call this whether or not a timer
        // exists.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * TTSの読み上げ速度設定を読み取る
     */
    private void probeSetting() {
        try {
            Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.TTS_DEFAULT_RATE);
        } catch (Settings.SettingNotFoundException e) {
            // 設定がない場合は何もしない
        }
    }

    /**
     * MFP情報を削除する
     */
    private void clearMfpInfo() {
        StubLogger.logDebug(TAG, "clearMFPInfo");
        // After this, mfpIp must be set again before startService; onResume and both confirmation
        // OK listeners do so.
        extras.remove("mfpIp");
    }

    /**
     * Receiver情報、Task情報を初期化
     */
    private void clearTaskInfo() {
        StubLogger.logDebug(TAG, "clearTaskInfo");

        // The flag keeps a second call from unbinding again; the catch swallows the exception
        // thrown when the receiver was never registered, for example before the service connected.
        if (receiverRegistered) {
            StubLogger.logDebug(TAG, "mConnection:" + serviceConnection);
            StubLogger.logDebug(TAG, "mReceiver:" + statusReceiver);
            try {
                // 登録されていない場合の例外は無視する
                unbindService(serviceConnection);
                unregisterReceiver(statusReceiver);
            } catch (Exception e) { }
            receiverRegistered = false;
        }
        // The task is cancelled even when the flag is already false, so onDestroy interrupts a
        // task that is still running.
        if ((task != null) && !task.isCancelled()) {
            StubLogger.logDebug(TAG, "mTask:" + task);
            task.cancel(true);
        }
    }

    /**
     * ServiceConnectionを開始する
     */
    private void startService() {
        StubLogger.logDebug(TAG, "startService");
        Intent intent = new Intent();
        intent.setClass(this, JobExecuteService.class);
        // Extras are copied into the intent at call time, so keys such as mfpIp must be in place
        // before calling; BIND_AUTO_CREATE creates the service if needed, and the task appears
        // later in onServiceConnected.
        intent.putExtras(extras);

        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /*
    ***************************************************************************
    *
    * Overrides
    *
    ***************************************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One bundle is built here and reused for every bind, including the retries after
        // certificate or hostname confirmation.
        extras = new Bundle();

        jobType = (FavoriteType) this.getIntent().getSerializableExtra("jobType");
        PrinterInfo2 mfp = (PrinterInfo2) this.getIntent().getSerializableExtra("targetPrinter");

        extras.putSerializable("targetPrinter", mfp);
        String userId = "";
        String password = "";

        // Stored credentials are sent only when remember is on; otherwise both values are empty
        // strings.
        boolean remember = AppPreferences.getBoolean(AppPreferences.rememberKey, false);
        if (remember) {
            userId = AppPreferences.getString(AppPreferences.userIdKey, "");
            password = AppPreferences.getString(AppPreferences.passwordKey, "");
        }
        extras.putString("userid", userId);
        extras.putString("password", password);

        // Ports are stored as strings, and the HTTPS preference only sets the boolean
        // mfpSettingHttps.
        extras.putString("mfpPort", String.valueOf(mfp.getHttpPort()));
        extras.putString("mfpPortHttps", String.valueOf(mfp.getHttpsPort()));
        if(AppPreferences.getBoolean(AppPreferences.httpsKey, false)){
            extras.putBoolean("mfpSettingHttps",true);
        }else{
            extras.putBoolean("mfpSettingHttps",false);
        }

        //　ジョブごとの設定情報
        switch(jobType){
            // printJob gets the settings singleton for the job type; PRIVATE_CHARGE_PRINT sets
            // none and forwards the after_delete flag instead, false if absent.
            case COPY:
                printJob = PrintSettings2.getInstance();
                break;
            case SCAN_TO_MAIL:
                printJob = LayoutSettings.getInstance();
                break;
            case FAX:
                printJob = OutputSettings.getInstance();
                break;
            case SCAN_TO_MB:
                printJob = MediaSettings.getInstance();
                break;
            case PRIVATE_CHARGE_PRINT:
                boolean afterDelete = this.getIntent().getBooleanExtra("after_delete", false);
                extras.putBoolean("after_delete", afterDelete);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        StubLogger.logDebug(TAG, "onDestroy");
        super.onDestroy();
        // Timer and connection are released after super.onDestroy, and clearTaskInfo also cancels
        // a task that has not finished.
        stopTimer();

        clearTaskInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // IP and HTTP port are reread from the launch intent on every resume, so the next bind
        // uses the current values.
        PrinterInfo2 mfp = (PrinterInfo2) this.getIntent().getSerializableExtra("targetPrinter");
        extras.putString("mfpIp", mfp.getIpAddress());
        extras.putString("mfpPort", String.valueOf(mfp.getHttpPort()));
        // Binding only while task is null keeps later resumes from starting a second job; the flag
        // is set right away so clearTaskInfo unbinds even if the connection has not completed.
        if (task == null) {
            startService();
            receiverRegistered = true;
        }
    }
}
