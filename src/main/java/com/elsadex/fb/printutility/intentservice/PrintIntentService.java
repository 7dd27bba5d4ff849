/*
 * Runs a print job that another app asks for by intent. Each request gets a fresh UUID job ID and
 * an immediate reception result, and a receiver is registered for cancel broadcasts. The service
 * then goes to the foreground and calls printFiles, which builds settings from the intent, checks
 * the printer connection and capabilities, copies the files into a cache directory and submits a
 * job. printFiles then blocks until the print thread's completion callback signals. The cancelled
 * flag and printJob are shared between the service thread, the cancel path and the print
 * callbacks, and printFiles checks the flag between steps. Every outcome is sent through
 * sendResult as a Message holding a code, text and the job ID.
 */
package com.elsadex.fb.printutility.intentservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elsadex.fb.printlib.PrintCapability;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.prt.PrintUtility.R;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.UUID;

import app.analytics.EventLogger;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.container.SnmpMethod;
import app.discovery.DeviceManager2;
import app.discovery.TargetNetworkPrinter;
import app.logging.Logger;
import app.prefs.PrinterInfo2;
import app.printstatus.CapabilityLoader;
import app.util.PrintController;
import app.util.PrintImage;
import app.util.PrintJob2;
import app.util.PrintUtil;

import source.FileType;
import source.PrintSource;

/**
 * 外部アプリからの要求による印刷のためのサービスクラス
 */

public class PrintIntentService extends PrintServiceBase {


    private final static String TAG = PrintIntentService.class.getSimpleName();

    /**
     * Codes go out as Message.arg1. COMPLETE_JOB_RECEPTION (-1) is sent once per request before
     * printing starts and is the only code sendResult does not log.
     */
    public enum PrintResult {
        COMPLETE_JOB_RECEPTION(-1),
        NO_ERROR(0),
        FILE_ERROR(1),
        SETTINGS_ERROR(2),
        CANCELLED(3),
        CONNECTION_ERROR(4),
        PRINT_ERROR(5),
        UNKNOWN_ERROR(6);

        private final int code;

        PrintResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * A UUID string set per request and sent as "JobID" in every result. It is also put into the
     * notification's cancel action. The int jobId inside printFiles is a separate local.
     */
    protected String jobId = "";
    /**
     * Written by cancelPrint and read by the service thread at each checkpoint and by the progress
     * callback, hence volatile.
     */
    private volatile boolean cancelled = false; //  -- ユーザーによるキャンセルか。
    /**
     * Stays null until printFiles has registered the job and built the document, so cancelling
     * before that point only sets the flag.
     */
    public volatile PrintController printJob;
    /** Set by onPrintComplete while holding the wait object. */
    private boolean printFinished = false;

    public PrintIntentService() {
        super("PrintIntentService");
    }

    /*** ユーザーによるキャンセル実行する。*/
    private void cancelPrint() {
        // The flag is set first, so the next checkpoint in printFiles reports CANCELLED even if no
        // controller exists yet.
        cancelled = true;

        // The field is read once into a local, so the null check and the call act on the same
        // controller.
        final PrintController job = printJob;
        if (job != null)
            job.cancelPrintInBackground();

        //  --  キャンセルを表示する。
        NotificationCompat.Builder notification = notificationBuilder;
        if (notification != null) {
            notification.setContentTitle(getString(R.string.csh_msg_canceling));
            updateNotification(0, true, getString(R.string.csh_msg_canceling), notificationBuilder);
        }
    }

    /**
     * Every path sends exactly one final result. Build errors use the code carried by the
     * exception. Each cancel checkpoint sends CANCELLED (3) and returns. A failed connection check
     * sends CONNECTION_ERROR (4). Otherwise the result comes from onPrintComplete after the wait.
     */
    private void printFiles(Intent intent, PrintController.ProgressCallback listener) {

        Context context = getApplicationContext();
        Log.i(TAG, "start handleActionPrintFiles()");
        final PrintJobBuilder printJobBuilder = new PrintJobBuilder(intent, context);
        try {
            printJobBuilder.build();
        } catch (PrintJobBuilder.BuildException e) {
            sendResult(e.getResult().getCode(), e.getMessage());
            return;
        }

        // -- キャンセルされたか。
        if (cancelled) {
            sendResult(PrintResult.CANCELLED.getCode(), "");
            return;
        }

        // -- プリンター接続を取得する。
        final TargetNetworkPrinter connection = printJobBuilder.getConnection();

        // -- プリンターアドレスを取得し、接続エラーをチェックする。
        final String targetAddress = connection.getIpAddress();
        Log.i(TAG, "printerAddress=" + targetAddress);
        // Any non-null return from checkConnection is treated as a failure to connect.
        if (connection.checkConnection() != null) {
            Log.e(TAG, "Fail to Connect Printer");
            sendResult(PrintResult.CONNECTION_ERROR.getCode(), "Fail to Connect Printer");
            return;
        }

        // -- キャンセルされたか。
        if (cancelled) {
            sendResult(PrintResult.CANCELLED.getCode(), "");
            return;
        }

        // -- ポートを取得する。
        final int port = connection.getPort();
        Log.i(TAG, "targetPort=" + port);
        // -- アドレスを解決する。
        new InetSocketAddress(targetAddress, port);

        // -- プリンター名を取得する。
        final String printerName = connection.getModelName();


        // -- キャンセルされたか。
        if (cancelled) {
            sendResult(PrintResult.CANCELLED.getCode(), "");
            return;
        }

        // -- プリンター機能を検査する。
        final CapabilityLoader detector = new CapabilityLoader(context);
        // Both remain UNKNOWN when no capability is returned, and that null capability is still
        // passed on to the print thread.
        PrintCapability.Support pdfSupport = PrintCapability.Support.UNKNOWN;
        PrintCapability.Support xdwSupport = PrintCapability.Support.UNKNOWN;

        PrintCapability capability = detector.queryCapability(connection);
        if (capability != null) {
            pdfSupport = capability.pdfDirect;
            xdwSupport = capability.xdwDirect;
        }

        // -- キャンセルされたか。
        if (cancelled) {
            sendResult(PrintResult.CANCELLED.getCode(), "");
            return;
        }

        // -1 means no job was registered; it is also passed to PrintJobHelper.finishPrintJob in the finally
        // block when setup fails before submission.
        int jobId = -1;
        // The directory is wiped before use so copies from an earlier request are not picked up.
        // The finally block deletes it again.
        File cacheDir = new File(context.getExternalCacheDir(), "print_intent_service");
        if (cacheDir.exists()) {
            PrintUtil.deleteRecursively(cacheDir);
        }
        cacheDir.mkdir();
        try {
            // -- ジョブを登録する。
            final ArrayList<Uri> fileUris = printJobBuilder.getFileUris();
            // The type comes from the first URI only. For PDF, XDW and XBD just that first file is
            // copied and submitted. For images every URI is copied, and files that fail to copy
            // (null) are skipped.
            final FileType type = PrintUtil.getFileTypeOfUri(fileUris.get(0));

            switch (type) {
                case PDF:
                case XDW:
                case XBD: {
                    Uri sourceFileUri = Uri.fromFile(PrintUtil.copyUriToFile(context, fileUris.get(0), cacheDir));
                    Logger.logMessage(3, sourceFileUri.getPath());
                    jobId = PrintJobHelper.submitPrintJob(context, printJobBuilder.getSettings(), sourceFileUri, "*/*");
                    break;
                }
                case Image: {
                    final ArrayList<PrintImage> sources = new ArrayList<>();
                    for (Uri fileUri : fileUris) {
                        File tmpFile = PrintUtil.copyUriToFile(context, fileUri, cacheDir);
                        if (tmpFile != null) {
                            Uri cachedFileUri = Uri.fromFile(tmpFile);
                            final PrintImage source = new PrintImage(cachedFileUri, context);
                            sources.add(source);
                        }
                    }
                    jobId = PrintJobHelper.submitPrintJob(context, printJobBuilder.getSettings(), sources, false);
                    break;
                }
                default:
                    // Returning here still runs the finally block, which calls finishPrintJob with
                    // jobId still -1.
                    sendResult(PrintResult.SETTINGS_ERROR.getCode(), "Unsupported File Type : " + PrintUtil.getUriDisplayName(context, fileUris.get(0)));
                    return;
            }

            Log.i(TAG, "jobId=" + jobId);
            // -1 from submitPrintJob means registration failed, and it is reported as
            // UNKNOWN_ERROR (6).
            if (jobId == -1) {
                sendResult(PrintResult.UNKNOWN_ERROR.getCode(), "invalid job ID");
                return;
            }

            // -- 印刷ドキュメントを作成する。
            final PrintUtilApp appContext = (PrintUtilApp) context;
            final PrintJob2 doc = printJobBuilder.toDocument(PrintJobHelper.getPrintJob(appContext, jobId));
            doc.setMediaType(PrintSource.IntentService);
            // printJob is assigned before the next checkpoint, so a cancel arriving from here on
            // also reaches cancelPrintInBackground.
            printJob = new PrintController(doc);
            // -- キャンセルされたか。
            if (cancelled) {
                sendResult(PrintResult.CANCELLED.getCode(), "");
                return;
            }

            // Printer details are assembled from the live connection values with fixed LPD
            // protocol and SNMPv1 rather than loaded from a saved printer.
            final PrinterInfo2 printerInfo = PrinterInfo2.create(printerName, printerName, targetAddress, port, connection.getQueue(), 80, 443, System.currentTimeMillis(), PrinterInfo2.PrintProtocol.LPD, SnmpMethod.SNMPv1, PrinterInfo2.SupportState.fromSupport(pdfSupport), PrinterInfo2.SupportState.fromSupport(xdwSupport), "");
            final DeviceManager2 connector = new DeviceManager2(appContext, printerInfo) {
                @Override
                public boolean isAddressValid() {
                    // This printer is built here and has no selection method, so its address
                    // always counts as valid.
                    return true;
                }
            };
            Log.i(TAG, "startPrint()");

            // 印刷結果を待つためのオブジェクト
            final Object waitObject = new Object();
            // Reset before starting the thread, so a true value left from an earlier request
            // cannot let the wait loop fall through at once.
            printFinished = false;

            // The completion lambda runs onPrintComplete, which sends the final result and then
            // releases the wait below.
            printJob.startPrintThread(connector, (result, status) -> onPrintComplete(appContext, doc, waitObject, result, status), listener, capability, printerInfo, context);

            Log.i(TAG, "wait start");

            synchronized (waitObject) {
                try {
                    // Waits with no timeout, so this returns only when the completion
                    // callback has set printFinished and called notify.
                    while (!printFinished) {
                        waitObject.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt becomes a RuntimeException, which onHandleIntent reports as
                    // UNKNOWN_ERROR.
                    throw new RuntimeException(e);
                }
            }
        }catch(IOException e){
            // A copy failure surfaces the same way, as UNKNOWN_ERROR with the exception's message.
            throw new RuntimeException(e);
        } finally {
            // This runs on every exit from the try, including the early returns, so the cache is
            // removed and finishPrintJob is always called.
            if (cacheDir.exists()) {
                PrintUtil.deleteRecursively(cacheDir);
            }
            // 印刷ジョブを終了する。
            PrintJobHelper.finishPrintJob((PrintUtilApp) context, jobId);
        }
    }

    /**
     * A print that finishes without error is reported as CANCELLED if the controller says it was
     * cancelled, otherwise as NO_ERROR. Any other result becomes PRINT_ERROR (5) with the result's
     * name as text. The result is sent before printFinished is set, so it goes out before
     * printFiles resumes.
     */
    private void onPrintComplete(PrintUtilApp appContext, PrintJob2 doc, Object waitObject, PrintController.PrintResult result, PrinterRegisterResult printerStatus) {
        EventLogger appLog = appContext.getUtility();
        PrintResult printResult;
        if (result == PrintController.PrintResult.no_error) {
            appLog.logResult(doc, -1);
            printResult = printJob.isCancelled() ? PrintResult.CANCELLED : PrintResult.NO_ERROR;
            sendResult(printResult.getCode(), "");
        } else {
            appLog.logResult(doc, 0);
            printResult = PrintResult.PRINT_ERROR;
            sendResult(printResult.getCode(), result.toString());
        }

        // The flag is set and notify is called under the same lock the waiter holds, so the wait
        // loop cannot miss the signal.
        synchronized (waitObject) {
            printFinished = true;
            waitObject.notify();
        }
    }



    /**
     * Updates are throttled to at most one every 500 ms and are skipped after a cancel, so the
     * canceling text is not overwritten. For example, progress 0.427 shows as "42％".
     */
    private PrintController.ProgressCallback progressListener = new PrintController.ProgressCallback() {
        @Override
        public void onProgress(float progress) {
            if (!cancelled) {
                if (System.currentTimeMillis() - lastProgressTime > 500) {
                    int percent = (int) (progress * 100);
                    String text = percent + "％";
                    updateNotification(progress, false, text, notificationBuilder);
                    lastProgressTime = System.currentTimeMillis();
                }
            }
        }
    };

    private long lastProgressTime = 0;

    /**
     * キャンセルのリクエストを受けた時に呼ばれる
     */
    private void onCancelRequested() {
        cancelPrint();
    }


    /**
     * 印刷結果を通知するメッセージを送ります。
     *
     * @param resultCode 結果コード
     */
    private void sendResult(int resultCode, String message) {
        // The caller gets arg1 as the code plus a bundle with "Message" and "JobID". Apart from
        // reception, the pair "code-message" is logged, for example "4-Fail to Connect Printer".
        Message msg = new Message();
        msg.arg1 = resultCode;
        Bundle bundle = new Bundle();
        bundle.putString("Message", message);
        bundle.putString("JobID", jobId);
        msg.setData(bundle);
        sendMessage(msg);
        if (resultCode != PrintResult.COMPLETE_JOB_RECEPTION.getCode()) {
            EventLogger appLog = ((PrintUtilApp) getApplicationContext()).getUtility();
            // Logging is skipped when the app has no logger.
            if (appLog != null) {
                appLog.logPair("RESULT_INTENT_SERVICE", resultCode + "-" + message);
            }
        }
    }

    @Override
    protected NotificationCompat.Builder createNotification(Intent intent) {

        NotificationCompat.Builder builder = super.createNotification(intent);

        String title;
        title = intent.getStringExtra("Title");
        if (title == null || title.isEmpty())
            title = getString(R.string.print_now_printing);

        builder.setContentTitle(title);

        // The cancel button broadcasts the package's cancel action with the current request's
        // UUID. FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so the
        // newest job ID is used.
        final Intent i = new Intent();
        final String synergyAction = intent.getPackage() + ".intentservice.cancel";
        i.setAction(synergyAction);
        i.putExtra("TargetJobID", jobId);

        final PendingIntent pending =
                PendingIntent.getBroadcast(this, 0, i,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Action cancelAction = new NotificationCompat.Action(
                R.drawable.web_stop, getString(R.string.cancel),
                pending);

        builder.addAction(cancelAction);
        return builder;
    }

    @Override
    protected int getServiceType() {
        return 1;   //  --  1:印刷用.
    }

    /** アクティビティから開始された場合の処理をします。
     * アクションが<パッケージ名>.intentservice.action.Printの場合、印刷ジョブを実行します。
     *
     * 印刷結果はメッセージとして送信されます
     *
     * @param intent アクティビティが起動された時のIntent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        // The ID is created before createNotification so that the cancel action in the
        // notification carries this request's ID.
        jobId = UUID.randomUUID().toString();

        notificationBuilder = createNotification(intent);
        // State left from a previous request is cleared before this one starts.
        cancelled = false;
        printJob = null;

        if (intent != null) {
            // -- インテントからのアクションを取り出す。
            final String action = intent.getAction();

            // -- アクションを作成する。
            final String synergyAction = intent.getPackage() + ".intentservice.action.Print";
            final String cancelAction = intent.getPackage() + ".intentservice.cancel";

            // -- 印刷ジョブか。
            if (synergyAction.equals(action)) {
                // Reception is reported with the job ID as its message, so the caller learns the
                // ID before printing starts.
                sendResult(PrintResult.COMPLETE_JOB_RECEPTION.getCode(), jobId);

                // The receiver is given this request's ID and routes cancel requests to
                // onCancelRequested. It is unregistered once printing ends.
                final CancelReceiver cancelReceiver = new CancelReceiver(jobId, this::onCancelRequested);
                final IntentFilter cancelIntentFilter = new IntentFilter();
                cancelIntentFilter.addAction(cancelAction);
                registerReceiver(cancelReceiver, cancelIntentFilter);

                // フォアグランドのサービスとして通知する、
                startForeground(1, notificationBuilder.build());
                // Starting the clock now delays the first progress update by 500 ms after the
                // connecting message appears.
                lastProgressTime = System.currentTimeMillis();
                updateNotification(0, true, getString(R.string.cmn_snmp_msg_connecting), notificationBuilder);

                try {
                    // -- ジョブを印刷する。
                    printFiles(intent, progressListener);
                } catch (RuntimeException e) {
                    Log.e(e.getMessage(), String.valueOf(e));
                    // Any RuntimeException from printFiles, including wrapped I/O errors and
                    // interrupts, becomes UNKNOWN_ERROR, so the caller still gets a final result.
                    sendResult(PrintResult.UNKNOWN_ERROR.getCode(), e.getMessage());
                }

                // This is reached only after printFiles returns, which means after the completion
                // callback or an early exit.
                stopForeground(true);
                unregisterReceiver(cancelReceiver);
            }
        }
    }

}
