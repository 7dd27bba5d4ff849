/*
 * Starts a job in JobExecuteService and relays its status to a caller's JobCallback. The
 * constructor packs the printer, stored credentials, and the HTTPS and delete-after settings into
 * one Bundle. start wraps the callback in a JobStatusReceiver and binds the service. Once
 * connected, the binder builds the task from that Bundle, the receiver is registered for that
 * task's action, and the task runs on AsyncTask's serial executor. A dialog, message, error or
 * success event calls cancel, which unregisters the receiver, unbinds and cancels the task, while
 * a flag event leaves the job running.
 */
package print.job.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.elsadex.fb.printutility.pui.service.JobExecuteService;

import app.prefs.AfterDeleteSetting;
import app.prefs.AppPreferences;
import app.prefs.Credentials;
import app.prefs.PrinterInfo2;
import app.store.CertificateInfo;
import app.store.StubLogger;

import prefs.StoredDocumentsSetting;

/**
 * Runs a job for a given Printer through the {@link JobExecuteService} and
 * reports its progress to a {@link JobCallback}.
 */
public class PrintJobLauncher {

    private static final String TAG = "a";

    private final Activity activity;

    private final Bundle arguments;

    /**
     * Assigned in start and registered only after the service connects.
     */
    private BroadcastReceiver receiver;

    /**
     * Null until onServiceConnected; cancel checks for null so it can run before the task exists.
     */
    private AsyncTask<Boolean, ?, ?> task = null;

    /**
     * Allows building of a new <code>PrintJobLauncher</code> for the given
     * Activity context.
     *
     * @param activity the Activity context
     * @param printer the target Printer for the job
     */
    public PrintJobLauncher(final Activity activity, final PrinterInfo2 printer) {
        this.activity = activity;
        this.arguments = buildArguments(printer);
    }

    private void cancel() {
        StubLogger.logDebug(TAG, "cancel");
        // Exceptions from unregistering or unbinding, for example when the receiver was never
        // registered, are logged rather than thrown, so cancel still goes on to cancel the task.
        try {
            activity.unregisterReceiver(receiver);
            activity.unbindService(connection);
        } catch (Exception ex) {
            StubLogger.logDebug(TAG, ex.getMessage());
        }
        // cancel(true) allows the running task to be interrupted; a task that is already cancelled
        // is left alone.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    private Bundle buildArguments(final PrinterInfo2 printer) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable("targetPrinter", printer);
        // Without stored credentials, both userid and password are sent as empty strings rather
        // than null.
        arguments.putString("userid", this.getUserId());
        arguments.putString("password", this.getPassword());
        arguments.putString("mfpIp", printer.getIpAddress());
        arguments.putString("mfpPort", String.valueOf(printer.getHttpPort()));
        arguments.putString("mfpPortHttps", String.valueOf(printer.getHttpsPort()));
        arguments.putBoolean("mfpSettingHttps", AppPreferences.isHttpsEnabled());
        // after_delete is true only for the EnableAndDeleteDocuments setting.
        arguments.putBoolean("after_delete", AfterDeleteSetting.getSetting() == StoredDocumentsSetting.EnableAndDeleteDocuments);
        return arguments;
    }

    /**
     * Every event except onFlag tears down the receiver, binding and task before forwarding, so
     * the caller gets each outcome after the job is released. onFlag only forwards and keeps the
     * job going.
     */
    private JobCallback wrapCallback(final JobCallback callback) {
        return new JobCallback() {
            @Override
            public void onDialog(CertificateInfo certificateInfo) {
                cancel();
                callback.onDialog(certificateInfo);
            }

            @Override
            public void onFlag(boolean flagIsOn) {
                callback.onFlag(flagIsOn);
            }

            @Override
            public void onMessage(final String message) {
                cancel();
                callback.onMessage(message);
            }

            @Override
            public void onError(final JobError jobError) {
                cancel();
                callback.onError(jobError);
            }

            @Override
            public void onSuccess() {
                cancel();
                callback.onSuccess();
            }
        };
    }

    private String getPassword() {
        if (!Credentials.hasCredentials()) {
            return "";
        }

        return Credentials.getPassword();
    }

    private String getUserId() {
        if (!Credentials.hasCredentials()) {
            return "";
        }

        return Credentials.getUserId();
    }

    /**
     * Starts the job with the status and error information notified by a
     * {@link JobCallback} instance.
     *
     * @param callback a <code>JobCallback</code> instance implementation in
     * order to receive events while running the {@link JobExecuteService}
     */
    public void start(final JobCallback callback) {
        StubLogger.logDebug(TAG, "start");

        final Intent intent = new Intent();
        intent.setClass(activity, JobExecuteService.class);
        intent.putExtras(arguments);

        // The receiver is only created here; registering it waits for the connection because its
        // action string is built from the task.
        this.receiver = new JobStatusReceiver(this.wrapCallback(callback));

        this.activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name,
                final IBinder service) {

            StubLogger.logDebug(TAG, "onServiceConnected");

            final JobExecuteService.JobBinder binder = (JobExecuteService.JobBinder) service;

            task = binder.newPrivateChargeTask(arguments);
            String tag = task.toString();

            // the receiver only listens for the status of this task
            IntentFilter intentfilter = new IntentFilter("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + tag);
            // The flag value 4 (RECEIVER_NOT_EXPORTED) is passed unchanged to registerReceiver.
            activity.registerReceiver(receiver, intentfilter,
                    4);

            // The task starts only after the receiver is registered, so none of its status
            // broadcasts go out before something listens for them.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {

            StubLogger.logDebug(TAG, "onServiceDisconnected");
        }
    };
}
