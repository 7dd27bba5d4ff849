/*
 * Runs one print attempt off the caller's thread. It builds a TargetNetworkPrinter from the saved
 * settings, fetches the job client id and polls that job's status with a ten-second limit. Only
 * when polling reports success does it start the PrintJobLauncher, whose events become
 * PrintCallback calls. Each notification is handed to BackgroundExecutor rather than made
 * directly. An exception during setup is reported as UnsupportedPrinter.
 */
package app.print;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elsadex.fb.printlib.pjl.JobClientId;

import app.files.BackgroundExecutor;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import app.prefs.PrinterInfo2;
import app.store.CertificateInfo;
import app.util.PrintJob2;

import print.job.JobResult;
import print.job.JobStatusListener;
import print.job.JobStatusPoller;

import print.job.client.JobCallback;
import print.job.client.JobError;
import print.job.client.PrintJobLauncher;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class PrintTask implements Runnable {
    private static final String TAG = "m";
    /**
     * Translates the launcher's JobError values into PrintError. A JobError not listed here makes
     * onError throw instead of reporting anything.
     */
    private static final EnumMap<JobError, PrintError> ERROR_MAP = new EnumMap<>(JobError.class);

    static {
        ERROR_MAP.put(JobError.WiFiError, PrintError.WiFiError);
        ERROR_MAP.put(JobError.AdminNotAllowed, PrintError.PrivateChargePrintAdminNotAllowed);
        ERROR_MAP.put(JobError.NoContent, PrintError.PrivateChargePrintNoContent);
        ERROR_MAP.put(JobError.FailedToStart, PrintError.PrivateChargePrintFailedToStart);
        ERROR_MAP.put(JobError.Error, PrintError.PrivateChargePrintError);
    }

    private final PrintJobLauncher privateChargePrinter;
    private final Activity activity;
    private final Context context;
    private final PrintJob2 jobIdProvider;
    private final PrinterInfo2 printSettings;
    private final PrintCallback callback;

    public PrintTask(Context context, Activity activity, PrinterInfo2 printSettings, PrintJob2 jobIdProvider, PrintCallback callback) {
        this.context = context;
        this.activity = activity;
        this.printSettings = printSettings;
        this.jobIdProvider = jobIdProvider;
        this.callback = callback;
        privateChargePrinter = new PrintJobLauncher(activity, printSettings);
    }

    private void notifyStart() {
        BackgroundExecutor.getInstance().execute(callback::onStart);
    }

    private void notifySuccess() {
        BackgroundExecutor.getInstance().execute(callback::onSuccess);
    }

    /**
     * Wires each launcher event to its post method: certificate problems go to onCertificateError,
     * the flag to onLoginState, the message as an unverified hostname, errors through ERROR_MAP,
     * and success to onSuccess.
     */
    private void startPrivateChargePrint() {
        JobCallback privateChargeCallback = new JobCallback() {
            @Override
            public void onDialog(CertificateInfo value) {
                Log.d(TAG, "Certificate has error");
                postCertificateError(value);
            }

            @Override
            public void onFlag(boolean flag) {
                Log.d(TAG, "ExecutionWithPanelLogin is " + flag);
                postLoginState(flag);
            }

            @Override
            public void onMessage(String message) {
                Log.d(TAG, "Hostname not verified");
                postHostname(message);
            }

            @Override
            public void onError(JobError error) {
                Log.d(TAG, "PrivateChargePrint has error");
                // EnumMap.get returns null for an unmapped JobError, so orElseThrow raises
                // IllegalArgumentException inside this callback and no PrintError is posted.
                PrintError printError = Optional.ofNullable(ERROR_MAP.get(error))
                        .orElseThrow(IllegalArgumentException::new);
                postPrintError(printError);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "PrivateChargePrint is successful");
                notifySuccess();
            }
        };

        privateChargePrinter.start(privateChargeCallback);
    }

    /**
     * Starts polling on its own thread and returns at once. The three Runnables decide what
     * happens on success, on error and on interruption.
     */
    private void monitorJob(JobClientId jobClientId, TargetNetworkPrinter targetNetworkPrinter, Runnable onError, Runnable onTimeout, Runnable onSuccess) {
        JobStatusListener jobStatusListener = new JobStatusListener() {
            @Override
            public void onResult(JobResult result) {
                Log.d(TAG, "Job status updated:" + result);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "Job monitoring is successful");
                onSuccess.run();
            }

            @Override
            public void onError() {
                Log.d(TAG, "Job monitoring has error");
                onError.run();
            }

            @Override
            public void onInterrupted() {
                Log.d(TAG, "Job monitoring is timeout");
                onTimeout.run();
            }
        };
        ExecutorService jobStatusPollerService = Executors.newSingleThreadExecutor();
        Future<?> jobMonitorFuture = jobStatusPollerService.submit(
                new JobStatusPoller(targetNetworkPrinter.getPrinter(), jobClientId, jobStatusListener));
        jobStatusPollerService.shutdown();

        // Cancel the job monitoring after 10 seconds
        ScheduledExecutorService timeoutService = Executors.newSingleThreadScheduledExecutor();
        // If the poller is still running after ten seconds, cancel(true) interrupts it, and
        // onInterrupted leads to onTimeout. If polling has already finished, cancel has no effect.
        timeoutService.schedule(() -> jobMonitorFuture.cancel(true), 10, TimeUnit.SECONDS);
        // By default a scheduled executor still runs an already-delayed task after shutdown, so
        // the cancel still fires and the thread can then end.
        timeoutService.shutdown();
    }

    /**
     * Uses the IP address, port, queue and print method from the settings. An IOException here
     * propagates to run and becomes UnsupportedPrinter.
     */
    private TargetNetworkPrinter createJobRunner() throws IOException {
        NetworkPrinterFactory printerFactory = new NetworkPrinterFactory(context,
                printSettings.getIpAddress(), printSettings.getPrintPort(), printSettings.getQueue(),
                printSettings.getPrintMethod());
        return new TargetNetworkPrinter(printerFactory, false);
    }

    private void dispatchCertificateError(CertificateInfo certificateInfo) {
        callback.onCertificateError(certificateInfo);
    }

    private void dispatchPrintError(PrintError printError) {
        callback.onPrintError(printError);
    }

    /**
     * A monitoring error and a monitoring timeout each end the attempt with their own PrintError,
     * and the launcher is not started.
     */
    private void onJobMonitorError() {
        postPrintError(PrintError.JobMonitorError);
    }

    private void onJobMonitorTimeout() {
        postPrintError(PrintError.JobMonitorTimeout);
    }

    private void dispatchLoginState(boolean flag) {
        callback.onLoginState(flag);
    }

    private void dispatchHostname(String message) {
        callback.onHostnameUnverified(message);
    }

    /**
     * Each post method defers its dispatch to BackgroundExecutor, so the callback is not invoked
     * inline from the launcher or poller event that triggered it.
     */
    private void postCertificateError(CertificateInfo value) {
        BackgroundExecutor.getInstance().execute(() -> dispatchCertificateError(value));
    }

    private void postPrintError(PrintError printError) {
        BackgroundExecutor.getInstance().execute(() -> dispatchPrintError(printError));
    }

    private void postLoginState(boolean flag) {
        BackgroundExecutor.getInstance().execute(() -> dispatchLoginState(flag));
    }

    private void postHostname(String message) {
        BackgroundExecutor.getInstance().execute(() -> dispatchHostname(message));
    }

    @Override
    public void run() {
        try {
            // onStart is posted before any setup, so a caller can see onStart followed by an error
            // if setup then fails.
            notifyStart();

            TargetNetworkPrinter targetNetworkPrinter = createJobRunner();

            JobClientId jobClientId = jobIdProvider.getJobClientId();
            // A job without an id cannot be monitored. Throwing here sends control to the catch
            // below, which reports UnsupportedPrinter.
            if (jobClientId == null) {
                throw new IllegalStateException("JobClientId is null");
            }

            // A successful monitoring result starts the private charge print. run itself returns
            // right after scheduling the poll.
            monitorJob(jobClientId, targetNetworkPrinter,
                    this::onJobMonitorError, this::onJobMonitorTimeout, this::startPrivateChargePrint);

        } catch (Exception e) {
            // Covers only the synchronous setup steps. Later failures inside the poller or
            // launcher arrive through their own listener callbacks.
            Log.d(TAG, e.getMessage(), e);
            postPrintError(PrintError.UnsupportedPrinter);
        }
    }
}
