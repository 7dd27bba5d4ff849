/*
 * Runs copy, fax, private-charge print, scan-to-mail and scan-to-mailbox jobs on a network device
 * as background tasks, and reports progress to the UI through broadcasts sent only to this app's
 * package. A bound client gets a JobBinder, builds a task from an argument Bundle and a list of
 * session ids, and executes it. Each task's doInBackground checks Wi-Fi and resolves the device
 * address under the service lock, then asks the device library for a job object using the first
 * session id. The library's callback either configures and submits the job, registering a listener
 * with JobStatusManager under a random key, or reports failure, after which the task tries the
 * next queued session id. Each broadcast action is a fixed prefix plus the task's toString, so a
 * receiver must register for that exact action to hear one task.
 */
package com.elsadex.fb.printutility.pui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.elsadex.fb.printutility.settings.LayoutSettings;
import com.elsadex.fb.printutility.settings.MediaSettings;
import com.elsadex.fb.printutility.settings.OutputSettings;
import com.elsadex.fb.printutility.settings.PrintSettings2;
import com.elsadex.fb.prt.PrintUtility.R;

import app.analytics.EventLogger;
import app.container.PrintUtilApp;
import app.discovery.DeviceManager2;
import app.favorite.FavoriteType;
import app.prefs.PrinterInfo2;
import app.registry.AppComponents;
import app.registry.ComponentRegistry;
import app.scan.convert.CopySettingsConverter;
import app.scan.convert.EmailDestConverter;
import app.scan.convert.FaxSettingsConverter;
import app.scan.convert.MailboxDestConverter;
import app.store.ActivityHelper;
import app.store.CertificateInfo;
import app.store.FileSorter;
import app.store.JobDatabase;
import app.store.QueueUtils;
import app.store.StubLogger;
import device.FunctionIds;
import printer.error.PrinterException;

import java.net.InetSocketAddress;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import moral.CCopyService;
import moral.CFaxService;
import moral.CPrintService;
import moral.CScanService;
import moral.ICopier;
import moral.ICopierListener;
import moral.ICopyParameters;
import moral.IFacsimile;
import moral.IFacsimileListener;
import moral.IFacsimileParameters;
import moral.IPrivateChargePrintParameters;
import moral.IPrivateChargePrinter;
import moral.IPrivateChargePrinterListener;
import moral.IScanParameters;
import moral.IScanner;
import moral.IScannerListener;
import moral.IStatusListener;

/**
 * Bound service whose fields are shared by every task it creates: the last resolved address, the
 * session id currently being connected, and one Timer. Tasks reach the broadcast helpers and the
 * certificate and hostname lookups through the enclosing instance.
 */
public class JobExecuteService extends Service {

    private static final String TAG = "JobExecuteService";

    /**
     * Passed as the timeout argument to every CCopyService, CFaxService, CPrintService and
     * CScanService get call.
     */
    private final int timeoutSeconds = 12;
    /**
     * Written by each task's getX method just before it connects, and later read by the settings
     * converters and by FaxTask.reportResult. Because it lives on the service, a task that starts
     * later overwrites the value an earlier task reads.
     */
    private String activeSessionId;
    /**
     * Written by checkPreconditions. Each task copies it into its own field inside a block
     * synchronized on the service, so the value it connects with can't be changed by another task
     * between the write and the copy.
     */
    protected String targetIpAddress;
    /**
     * A single Timer for the whole service. The onCancelled method of each copy, fax and scan task
     * cancels it, and a cancelled Timer can't schedule new work.
     */
    private Timer timer = new Timer();

    private int retryCount = 0;

    private final int connectTimeoutMs = 20_000;
    private final int pollIntervalMs = 100;
    private JobStatusManager statusManager;
    /**
     * Component registry. JobBinder asks its status checker for the list of session ids that each
     * kind of task tries in order.
     */
    private AppComponents settings;
    /**
     * Created on the first bind and returned unchanged to every later bind.
     */
    private JobBinder binder;

    /**
     * Runs when Android creates the service, so JobStatusManager is first set up with the service
     * itself as its context. Tasks set it up again with the application context in their
     * constructors.
     */
    public JobExecuteService(){
        statusManager = JobStatusManager.initInstance(this);
        settings = ComponentRegistry.getComponents();
    }

    /**
     * Sends only a status code. The dialog extra is null, so a receiver that reads it gets null.
     */
    private void broadcastMessage(AsyncTask task, int msg) {
        broadcastMessageWithDialog(task, msg, null);
    }

    /**
     * Returns true only when Wi-Fi is on and the task has not been cancelled. On each false result
     * it has already broadcast the reason: code 4 with the no-connection text, or code 5 for a
     * cancelled task. The caller then only has to hide the progress dialog. The address is
     * resolved and stored before the cancellation check.
     */
    private boolean checkPreconditions(AsyncTask task, Bundle args, FavoriteType type) {
        // Wi-Fi is checked first, so no address lookup happens while the device is offline.
        if (!ActivityHelper.isWifiOn(this)) {
            broadcastWifiDialog(task, getString(R.string.print_err_wifi_noconnect));
            return false;
        }
        // The resolved address is stored in a field of the service. Each task copies it into its
        // own field under the service lock, and the getX methods read that copy when they connect.
        this.targetIpAddress = resolvePrinterIp(args);

        StubLogger.logDebug(TAG, "IP Address:" + targetIpAddress);
        StubLogger.logDebug(TAG, "isCancelled():" + task.isCancelled());
        // Checked after the address lookup, so a cancel that arrives while the lookup runs still
        // stops the task before it connects.
        if (task.isCancelled()) {
            broadcastCancelled(task);
            return false;
        }
        return true;
    }



    /**
     * Turns a parameter code from a PrinterException into the localized label used in the two-part
     * conversion error message.
     */
    private String getParamName(PrinterException.ParameterName paramCode) {
        return SettingLabels.getLabel(getBaseContext(), paramCode);
    }

    /**
     * Same as getParamName, but for the value code, using the SettingLabels2 table.
     */
    private String getValueName(PrinterException.ParameterValue valCode) {
        return SettingLabels2.getLabel(getBaseContext(), valCode);
    }

    /**
     * Linear search that needs both the alias and the certificate to be equal by equals(). An
     * empty list always gives false. The loop stops at the first match.
     */
    private boolean containsCertificate(ArrayList<CertificateInfo> certificates, CertificateInfo certificate) {
        boolean ret = false;
        for (CertificateInfo info : certificates) {
            if (info.getAlias().equals(certificate.getAlias()) && info.getCertificate().equals(certificate.getCertificate())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Opens a new JobDatabase, reads the stored certificates and closes it before returning. The
     * trust manager calls this on every handshake callback, so each call reads current stored
     * data.
     */
    private ArrayList<CertificateInfo> loadCertificateList(Context context) {
        JobDatabase db = new JobDatabase(context);
        db.openDefault();
        ArrayList<CertificateInfo> certificates = db.getCertificates();
        db.closeAll();
        return certificates;
    }

    /**
     * Reads the stored hostname list with a new JobDatabase that is opened and closed inside the
     * call. The hostname verifier calls it on each verify.
     */
    private ArrayList<String> loadHostNameList(Context context) {
        JobDatabase db = new JobDatabase(context);
        db.openDefault();
        ArrayList<String> hostnames = db.getHostnames();
        db.closeAll();
        return hostnames;
    }

    /**
     * Chooses the HTTPS port key when mfpSettingHttps is true and the plain port key otherwise;
     * the flag defaults to false. For example, true with mfpPortHttps "443" gives 443. A missing
     * or non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    private int getMfpPort(Bundle args) {
        boolean useHttps = args.getBoolean("mfpSettingHttps", false);
        return Integer.parseInt(args.getString(useHttps ? "mfpPortHttps" : "mfpPort"));
    }

    /**
     * Builds the issuer array for getAcceptedIssuers in the order the database returns the
     * certificates. An empty store gives an array of length zero.
     */
    private X509Certificate[] toX509Array(Context context) {
        ArrayList<CertificateInfo> certificates = loadCertificateList(context);
        X509Certificate[] certificateList = new X509Certificate[certificates.size()];
        for (int i = 0; i < certificates.size(); i++) {
            X509Certificate certificate = certificates.get(i).getCertificate();
            certificateList[i] = certificate;
        }
        return certificateList;
    }

    /**
     * Picks a localized message for a PrinterException that has an error code. Only certain code,
     * parameter and value combinations get a specific text. Every other case, including any
     * exception thrown while matching, falls through to the generic job-failed text. handleError
     * only calls this when getCode() is not null.
     */
    private String buildErrorMessage(PrinterException e) {
        PrinterException.ErrorCode errorCode = e.getCode();
        PrinterException.ParameterName paramCode = e.getParameter();
        PrinterException.ParameterValue valCode = e.getValue();
        String remarks = e.getErrorMessage();

        Log.d(TAG, "message:" + e.getMessage() + ", errCode:" + errorCode + ", paramCode:" + paramCode + ", valCode:" + valCode + ", remarks:" + remarks, e);
        try {
            // A null error code would make this enum switch throw NullPointerException. The catch
            // below logs that and the generic message is returned.
            switch (errorCode) {
                // Copies above 99 get their own message. Otherwise the two predicates together
                // accept any non-null parameter and value whatever the remarks hold. That produces
                // the two-argument message built from the two looked-up labels. If either code is
                // null, control breaks to the generic message.
                case PARAMETER_UNAVAILABLE:
                    // add custom message for the parameter unavailable of copies.
                    if ((paramCode == PrinterException.ParameterName.COPY_COPIES) && (valCode == PrinterException.ParameterValue.COPY_COPIES_GREATER_THAN_99)) {
                        return getString(R.string.err_copies_value_exceed_limit_99);
                    }else if (isParamErrorWithRemarks(paramCode, valCode, remarks) ||
                            isParamErrorWithoutRemarks(paramCode, valCode, remarks)) {
                        String paramName = getParamName(paramCode);
                        String valName = getValueName(valCode);
                        return getString(R.string.Msg_Convert_Parameter_Error_Type_Two, paramName, valName);
                    }
                    break;
                // Only a mail destination longer than 64 characters and a fax dial string longer
                // than 50 characters are mapped. Any other invalid-string error gets the generic
                // text.
                case INVALID_STRING:
                    if ((paramCode == PrinterException.ParameterName.SCAN_DEST_MAIL) && (valCode == PrinterException.ParameterValue.SCAN_DEST_MAIL_GREATER_THAN_64)) {
                        return getString(R.string.err_recepient_characters_exceed_limit_64);
                    } else if ((paramCode == PrinterException.ParameterName.FAX_DEST_DIAL) && (valCode == PrinterException.ParameterValue.FAX_DEST_DIAL_GREATER_THAN_50)) {
                        return getString(R.string.err_recepient_characters_exceed_limit_50);
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception error){
            Log.d(TAG, e.getMessage(), error);
        }
        // Reached after any break from the switch or after the catch, so every path returns a
        // non-null message.
        return getString(R.string.msg_job_fail_error_with_supportpage);
    }

    /**
     * Asks DeviceManager2 to resolve the printer from the Bundle on the port chosen by the HTTPS
     * flag. It uses the resolved host address when there is one and otherwise falls back to the
     * Bundle's mfpIp. For example, if resolveAddress returns null, or an address with no
     * InetAddress, the value of mfpIp is returned unchanged.
     */
    private String resolvePrinterIp(Bundle args) {
        PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");
        DeviceManager2 deviceMgr = new DeviceManager2(this.getApplication(), printer);

        int port = getMfpPort(args);

        InetSocketAddress saddr = deviceMgr.resolveAddress(port);
        String ip = args.getString("mfpIp");
        if (saddr != null && saddr.getAddress() != null) {
            ip = saddr.getAddress().getHostAddress();
        } else { StubLogger.logDebug(TAG, "Fail to resolveDeviceAddress(" + port + ")"); }
        return ip;
    }

    /**
     * Sends the same text to the task's receiver, as code 400 with a dialog, and to
     * JobStatusManager.notifyParamConvError, so both show the same message. An exception with no
     * error code gets the generic conversion-failed string instead of going through
     * buildErrorMessage.
     */
    private void handleError(AsyncTask task, PrinterException e) {
        StubLogger.logDebug(TAG, "handleError : " + e.toString());
        if (e.getCode() != null) {
            String message = buildErrorMessage(e);
            broadcastMessageWithDialog(task, 400, message);
            JobStatusManager.notifyParamConvError(message);
        } else {
            broadcastMessageWithDialog(task, 400, getString(R.string.Msg_Convert_Parameter_Failed));
            JobStatusManager.notifyParamConvError(getString(R.string.Msg_Convert_Parameter_Failed));
        }
    }

    /**
     * True when both codes are present and the remarks are empty according to FileSorter.isEmpty.
     * The companion predicate below covers non-empty remarks, so together the two cover every
     * remarks value.
     */
    private boolean isParamErrorWithRemarks(PrinterException.ParameterName paramCode, PrinterException.ParameterValue valCode, String remarks) {
        return paramCode != null && valCode != null && FileSorter.isEmpty(remarks);
    }

    /**
     * Complement of isParamErrorWithRemarks on the remarks test. Both predicates need non-null
     * parameter and value codes.
     */
    private boolean isParamErrorWithoutRemarks(PrinterException.ParameterName paramCode, PrinterException.ParameterValue valCode, String remarks) {
        return paramCode != null && valCode != null && !FileSorter.isEmpty(remarks);
    }


    @SuppressWarnings("SameParameterValue")
    void broadcastMessageWithDialog(AsyncTask task, int msg, String dialog) {
        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", msg);
        intent.putExtra("keyBroadcastDialog", dialog);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "setBroadCastMessage");
    }

    @SuppressWarnings("SameParameterValue")
    void broadcastCertificateDialog(AsyncTask task, CertificateInfo certificate) {
        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", 6);
        intent.putExtra("keyBroadcastDialog", certificate);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "showCertificateDialog");
    }

    @SuppressWarnings("SameParameterValue")
    void broadcastHostNameDialog(AsyncTask task, String hostName) {
        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", 7);
        intent.putExtra("keyBroadcastDialog", hostName);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "showHostNameDialog");
    }

    @SuppressWarnings("SameParameterValue")
    void broadcastProgressDialog(AsyncTask task, String message) {
        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", 2);
        intent.putExtra("keyBroadcastProgressDialog", message);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "showProgressDialog");
    }

    @SuppressWarnings("SameParameterValue")
    void broadcastWifiDialog(AsyncTask task, String message) {
        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", 4);
        intent.putExtra("keyBroadcastDialog", message);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "showWifiDialog");
    }

    /**
     * Code 5, with no extras. Sent when a task finds itself cancelled at a checkpoint or on final
     * failure.
     */
    void broadcastCancelled(AsyncTask task) {
        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", 5);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "cancelCompleted");
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new JobBinder();
        }
        return binder;
    }

    /**
     * Code 3, with no extras. Sent when doInBackground stops before connecting.
     */
    void broadcastHideProgress(AsyncTask task) {

        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", 3);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "hideProgressDialog");

    }

    /**
     * Sends a code together with a boolean under keyBroadcastBoolean. In this service it is only
     * used with 504, to report whether the private-charge printer can run with panel login.
     */
    void broadcastMessageWithBoolean(AsyncTask task, int msg, boolean param) {
        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", msg);
        intent.putExtra("keyBroadcastBoolean", param);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "setBroadCastMessage(msg=" + msg + ",param=" + param + ")");
    }

    /**
     * Sends a result code with no extras. Codes sent here are 300, 302 and 310 for completed,
     * fax-completed and aborted jobs, 301 for a completed private-charge print, 500 to 502 for
     * failures, and 503 when the device says the user is already logged in. A status none of the
     * reportResult branches match is sent as -1.
     */
    void broadcastJobStatus(AsyncTask task, int msgId) {

        Intent intent = new Intent("com.elsadex.fb.prt.PrintUtility.jobstatusreceiver" + task.toString());
        intent.putExtra("keyBroadcastMsg", msgId);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        StubLogger.logDebug(TAG, "sendJobExecuteStatus");
    }



    /**
     * Copy job. doInBackground takes the first session id and calls getCopier. The library then
     * calls onCopier with a copier, or onCopierFailed. On failure the next session id is tried
     * until the queue is empty or the reason is a timeout. A running job is tracked by
     * CopyJobStatusListener, which reports back through reportResult.
     */
    public class CopyTask extends AsyncTask<Boolean, Void, Void> implements ICopierListener, JobStatusListener.ResultCallback {

        /**
         * Session ids in the order the status checker returns them. The head is taken in
         * doInBackground, and each retry after a failure takes one more.
         */
        private final Queue<String> printerQueue;
        /**
         * Set once a certificate or hostname dialog has been broadcast. After that the hostname
         * verifier returns false and handleFailure sends nothing more, so the dialog is the only
         * feedback the user gets.
         */
        private boolean dialogShown;
        private ICopier copier;
        /**
         * This task's own copy of the resolved address, taken under the service lock. Retries to
         * later session ids keep using it even if another task resolves a new address.
         */
        private String targetIpAddress;
        private Bundle args;
        private String userId;
        private String password;
        /**
         * Sequence number returned by copy(). 0 means no job was started, and onCancelled only
         * cancels on the device when it is non-zero.
         */
        private int seqId;
        private int mfpPort;
        private int mfpPortHttps;
        private boolean useHttps;

        /**
         * getAcceptedIssuers returns the stored certificates, and checkClientTrusted always
         * throws. checkServerTrusted looks up each certificate in the chain, paired with authType,
         * in the stored list. For each one it does not find, it broadcasts a code 6 dialog and
         * sets dialogShown. It returns normally either way, and the hostname verifier then returns
         * false once the flag is set.
         */
        private X509TrustManager trustManager = new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                StubLogger.logDebug(TAG, "getAcceptedIssuers");
                return toX509Array(getBaseContext());
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                CertificateException exception = new CertificateException();
                exception.printStackTrace();
                throw exception;
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                StubLogger.logDebug(TAG, "checkServerTrusted");
                StubLogger.logDebug(TAG, "authType:" + authType);
                ArrayList<CertificateInfo> certificates = loadCertificateList(getBaseContext());
                // Each certificate in the chain is checked on its own, so a chain of three unknown
                // certificates broadcasts three dialogs.
                for (X509Certificate certificate : certs) {
                    CertificateInfo info = new CertificateInfo(certificate, authType);
                    if (containsCertificate(certificates, info)) {
                        StubLogger.logDebug(TAG, "Certificate is found");
                    } else {
                        StubLogger.logDebug(TAG, "Certificate is not found");
                        getOuterService().broadcastCertificateDialog(CopyTask.this, info);
                        dialogShown = true;
                    }
                }
            }
        };

        /**
         * Reloads the stored hostnames on every call. It returns false whenever a dialog has
         * already been shown, true for a stored hostname, and otherwise broadcasts a code 7
         * dialog, sets dialogShown and returns false.
         */
        private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                StubLogger.logDebug(TAG, "verify");
                StubLogger.logDebug(TAG, "hostname:" + hostname);
                ArrayList<String> hostnames = loadHostNameList(getBaseContext());
                if (dialogShown) {
                    return false;
                }
                if (hostnames.contains(hostname)) {
                    StubLogger.logDebug(TAG, "hostname is found");
                    return true;
                } else {
                    StubLogger.logDebug(TAG, "hostname is not found");
                    getOuterService().broadcastHostNameDialog(CopyTask.this, hostname);
                    dialogShown = true;
                    return false;
                }
            }
        };

        /**
         * Reads credentials and both ports from the Bundle up front. Both port strings must parse
         * even when only one is used, or Integer.parseInt throws. The session list is turned into
         * a queue that this task alone consumes.
         */
        public CopyTask(Bundle args, List<String> printerQueue) {
            this.args = args;
            this.userId = args.getString("userid");
            this.password = args.getString("password");
            this.mfpPort = Integer.parseInt(args.getString("mfpPort"));
            this.mfpPortHttps = Integer.parseInt(args.getString("mfpPortHttps"));
            this.useHttps = args.getBoolean("mfpSettingHttps", false);
            this.printerQueue = QueueUtils.toQueue(printerQueue);

            this.releaseCopier();

            JobStatusManager.initInstance(getApplicationContext());
        }

        /**
         * Records the session id on the service before connecting, so the conversion in onCopier
         * uses the id that produced the copier. The library answers through onCopier or
         * onCopierFailed. A false return means no callback is coming, so the failure is posted to
         * continue the retry chain.
         */
        private void getCopier(String session) {
            StubLogger.logDebug(TAG, "getCopier(" + session + ")");
            activeSessionId = session;
            boolean result = CCopyService.getCopier(session, targetIpAddress, mfpPort, mfpPortHttps, this
                    , timeoutSeconds
                    , trustManager, hostnameVerifier, useHttps);

            if (!result) {
                StubLogger.logDebug(TAG, "CCopyService.getCopier(withHTTPS: " + useHttps + "): TargetPortNo: " + (useHttps ? mfpPortHttps : mfpPort));
                StubLogger.logError(TAG, "mTargetIpAdr:" + targetIpAddress + ", TargetPortNo: " + (useHttps ? mfpPortHttps : mfpPort) + ", ICopier:" + this);
                StubLogger.logError(TAG, "doInBackground CCopyService.getCopier return FALSE");
                // Posting to the main looper, instead of calling onCopierFailed here, keeps the
                // retry out of this call stack and runs it on the main thread.
                postFailure("The operation failed by an unexpected reason.");
            }

        }

        /**
         * Feeds a posted failure into the same retry decision that the library's failure callback
         * uses.
         */
        private void retryCopy(String reason) {
            onCopierFailed(reason);
        }

        /**
         * Runs once no more session ids will be tried. The failed job is logged to analytics
         * first, even when a dialog was shown. A shown dialog then ends the method quietly, and a
         * cancelled task gets code 5. Otherwise code 400 is sent, JobStatusManager is told the
         * start failed, and onCancelled is called directly to free the copier. Calling it directly
         * runs the cleanup without marking the AsyncTask as cancelled.
         */
        private void handleFailure(String reason) {
            StubLogger.logDebug(TAG, "onFailed reason: " + reason);

            PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");
            ((PrintUtilApp) getApplication()).getUtility().logCopyJob(printer, useHttps, false, seqId, reason,  PrintSettings2.getInstance(), userId, password, null);
            if (CopyTask.this.dialogShown) {
                return;
            }
            if  (CopyTask.this.isCancelled()) {
                CopyTask.this.getOuterService().broadcastCancelled(this);
            } else {
                broadcastMessage(this, 400);
                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.notifyJobStartFailed();
                onCancelled();
            }
        }

        private void postFailure(String reason) {
            new Handler(Looper.getMainLooper()).post(() -> retryCopy(reason));
        }

        /**
         * Passes only the non-empty credentials and turns an empty one into null. For example,
         * userId "abc" with password "" calls setOperator("abc", null, null). A null userid or
         * password in the Bundle would throw NullPointerException at isEmpty.
         */
        private void applyAuthInfo(ICopier copier) {
            StubLogger.logDebug(TAG, "setAuthInfo");
            if (!userId.isEmpty() && !password.isEmpty()) {
                copier.deviceAuthentication().setOperator(userId, null, password);
                StubLogger.logDebug(TAG, "setAuthInfo: ID, pass");
            } else if (!userId.isEmpty() && password.isEmpty()) {
                copier.deviceAuthentication().setOperator(userId, null, null);
                StubLogger.logDebug(TAG, "setAuthInfo: ID, null");
            } else if (userId.isEmpty() && !password.isEmpty()) {
                copier.deviceAuthentication().setOperator(null, null, password);
                StubLogger.logDebug(TAG, "setAuthInfo: null, pass");
            } else {
                copier.deviceAuthentication().setOperator(null, null, null);
                StubLogger.logDebug(TAG, "setAuthInfo: null, null");
            }
        }

        @Override
        public void reportResult(JobStatusManager.MoralJobStatus status, String errorMessage) {
            int msg = -1;
            if (status == JobStatusManager.MoralJobStatus.ON_COMPLETED) {
                msg = 300;
            } else if (status == JobStatusManager.MoralJobStatus.ON_ABORTED) {
                msg = 310;
            } else if (status == JobStatusManager.MoralJobStatus.ON_FAILED) {
                if (errorMessage != null && errorMessage.contains("The authorization failed, because already logged in.")) {
                    msg = 503;
                } else {
                    msg = 500;
                }
            }
            broadcastJobStatus(CopyTask.this, msg);
        }

        @Override
        protected Void doInBackground(Boolean... aBoolean) {
            StubLogger.logDebug(TAG, "doInBackground");
            broadcastProgressDialog(this, getString(R.string.Str_Data_Communicating));

            boolean ready;
            synchronized (JobExecuteService.this) {
                ready = checkPreconditions(this, args, FavoriteType.COPY);
                targetIpAddress = JobExecuteService.this.targetIpAddress;
            }
            if (ready) {
                // remove() throws NoSuchElementException on an empty session list, and
                // requireNonNull rejects a null entry.
                String session = printerQueue.remove();
                Objects.requireNonNull(session);
                getCopier(session);
            } else {
                broadcastHideProgress(this);
            }
            return null;
        }

        /**
         * Safe to call more than once, because the field is nulled after release, so a second call
         * does nothing.
         */
        public void releaseCopier() {
            StubLogger.logDebug(TAG, "releaseCopyInstance");
            if (copier != null) {
                CCopyService.releaseCopier(copier);
                copier = null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (copier != null && seqId != 0) {
                copier.cancel(seqId);
                seqId = 0;
                StubLogger.logDebug(TAG, "mCopier.cancel()");
            }
            timer.cancel();
            releaseCopier();
            StubLogger.logDebug(TAG, "onCancelled");
        }

        @Override
        public void onCopier(ICopier copier) {
            StubLogger.logDebug(TAG, "ICopier.onCopier");

            if (this.isCancelled()) {
                getOuterService().broadcastCancelled(this);
                return;
            }

            this.copier = copier;

            applyAuthInfo(copier);

            ICopyParameters copyParameters = copier.createParameters();
            PrintSettings2 settings = PrintSettings2.getInstance();

            try {
                // Converts the PrintSettings2 singleton for the session id stored on the service
                // by getCopier. A PrinterException here means no job is submitted.
                CopySettingsConverter.applyCopySettings(activeSessionId, settings, copyParameters, copier);
            } catch (PrinterException e) {
                StubLogger.logDebug(TAG, "convertToMoralParameters Failed : " + e.toString());
                releaseCopier();
                getOuterService().handleError(this, e);
                return;
            }

            // The listener is passed to copy() before the job number exists. Its job number, key
            // and copier are only set after copy() returns.
            CopyJobStatusListener listener = new CopyJobStatusListener(this);
            seqId = copier.copy(copyParameters, listener);
            String printerModel = this.copier.modelName();
            if (printerModel != null) {
                printerModel.isEmpty();
            }

            PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");
            EventLogger logger = ((PrintUtilApp) getApplication()).getUtility();
            // A returned job number of 0 means copy() did not start a job. It is still logged with
            // the same success flag as the started branch, then reported as code 400.
            if (seqId == 0) {
                StubLogger.logDebug(TAG, "copier.copy() failed : seqId=0");
                logger.logCopyJob(printer, useHttps, true, seqId, null, settings, userId, password, printerModel);
                broadcastMessage(CopyTask.this, 400);
                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.notifyJobStartFailed();

                releaseCopier();
            } else {
                logger.logCopyJob(printer, useHttps, true, seqId, null, settings, userId, password, printerModel);
                StubLogger.logDebug(TAG, "copier.copy() success");
                // 1. Generate a random key for the job
                int keyInt = new Random().nextInt(Integer.MAX_VALUE);
                // 2. Prepare State
                listener.setSeqId(seqId);
                // The key is a random int from 0 to Integer.MAX_VALUE - 1, turned into a string.
                // For example 12345 becomes "12345". The same string goes to the listener and to
                // addInfo, so the two can be matched.
                listener.setKey(String.valueOf(keyInt));
                listener.setCopier(copier);
                // 3. Create JobStatusInfo object and put it into the map
                JobStatusInfo info = new JobStatusInfo(listener);
                JobStatusManager statusManager = JobStatusManager.getInstance();
                // From here JobStatusManager holds the listener, wrapped in a JobStatusInfo, under
                // the random key.
                statusManager.addInfo(String.valueOf(keyInt), info);

                // Sent only after the listener has been registered with the status manager.
                broadcastMessage(CopyTask.this, 200);
            }
        }

        @Override
        public void onCopierFailed(String reason) {
            StubLogger.logDebug(TAG, "ICopier.onCopierFailed reason: " + reason);

            if (!"The connection timed out.".equals(reason) && printerQueue.peek() != null){
                String session = printerQueue.poll();
                Objects.requireNonNull(session);
                this.getCopier(session);
            } else {
                handleFailure(reason);
            }
        }

        /**
         * Lets the anonymous trust manager and hostname verifier, as well as the task, reach the
         * service's broadcast methods.
         */
        final JobExecuteService getOuterService() {
            return JobExecuteService.this;
        }

    }

    /**
     * Each factory builds a new, unexecuted task from the caller's Bundle and from the session-id
     * list the status checker gives for that function. The caller must execute the task and
     * register for its broadcast action.
     */
    public class JobBinder extends Binder {
        public CopyTask newCopyTask(Bundle params) {
            return new CopyTask(params, settings.getStatusChecker().getCopyIds());
        }
        public FaxTask newFaxTask(Bundle params) {
            return new FaxTask(params, settings.getStatusChecker().getFaxFunctionIds());
        }

        public PrivateChargePrintTask newPrivateChargeTask(Bundle params) {
            return new PrivateChargePrintTask(params, settings.getStatusChecker().getPrintChargeIds());
        }

        public ScanToMailTask newScanToMailTask(Bundle params) {
            return new ScanToMailTask(params, settings.getStatusChecker().getScanToEmailIds());
        }
        public ScanToMbTask newScanToMbTask(Bundle params) {
            return new ScanToMbTask(params, settings.getStatusChecker().getScanToMailboxIds());
        }
    }

    /**
     * Fax job with the same connect, retry and cancel flow as CopyTask. It uses OutputSettings and
     * FaxSettingsConverter, and its completed result is reported as 302 when the active session id
     * is a fax function.
     */
    public class FaxTask extends AsyncTask<Boolean, Void, Void> implements IFacsimileListener, JobStatusListener.ResultCallback {

        private final Queue<String> printerQueue;
        /**
         * Set when a certificate or hostname dialog is broadcast. It makes the verifier return
         * false and stops handleFailure from sending anything more.
         */
        private boolean dialogShown;
        private IFacsimile fax;
        /**
         * This task's own copy of the address resolved under the service lock, used on every
         * retry.
         */
        private String targetIpAddress;
        private Bundle args;
        private String userId;
        private String password;
        /**
         * Job number from fax(). 0 means nothing was started, and onCancelled skips the device
         * cancel in that case.
         */
        private int seqId;
        private int mfpPort;
        private int mfpPortHttps;
        private boolean useHttps;

        /**
         * Same behaviour as CopyTask's trust manager. Unknown server certificates are reported as
         * code 6 dialogs and set dialogShown instead of throwing. Client certificates are always
         * refused.
         */
        private X509TrustManager trustManager = new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                StubLogger.logDebug(TAG, "getAcceptedIssuers");
                return toX509Array(getBaseContext());
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                CertificateException exception = new CertificateException();
                exception.printStackTrace();
                throw exception;
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                StubLogger.logDebug(TAG, "checkServerTrusted");
                StubLogger.logDebug(TAG, "authType:" + authType);
                ArrayList<CertificateInfo> certificates = loadCertificateList(getBaseContext());
                for (X509Certificate certificate : certs) {
                    CertificateInfo info = new CertificateInfo(certificate, authType);
                    if (containsCertificate(certificates, info)) {
                        StubLogger.logDebug(TAG, "Certificate is found");
                    } else {
                        StubLogger.logDebug(TAG, "Certificate is not found");
                        getOuterService().broadcastCertificateDialog(FaxTask.this, info);
                        dialogShown = true;
                    }
                }
            }
        };

        /**
         * Returns false once any dialog has been shown. It accepts only hostnames in the stored
         * list and reports any other hostname as a code 7 dialog.
         */
        private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                StubLogger.logDebug(TAG, "verify");
                StubLogger.logDebug(TAG, "hostname:" + hostname);
                ArrayList<String> hostnames = loadHostNameList(getBaseContext());
                if (dialogShown) {
                    return false;
                }
                if (hostnames.contains(hostname)) {
                    StubLogger.logDebug(TAG, "hostname is found");
                    return true;
                } else {
                    StubLogger.logDebug(TAG, "hostname is not found");
                    getOuterService().broadcastHostNameDialog(FaxTask.this, hostname);
                    dialogShown = true;
                    return false;
                }
            }
        };

        /**
         * Both port strings must be numeric, or Integer.parseInt throws before the task exists.
         */
        public FaxTask(Bundle args, List<String> printerQueue) {
            this.args = args;
            this.userId = args.getString("userid");
            this.password = args.getString("password");
            this.mfpPort = Integer.parseInt(args.getString("mfpPort"));
            this.mfpPortHttps = Integer.parseInt(args.getString("mfpPortHttps"));
            this.useHttps = args.getBoolean("mfpSettingHttps", false);
            this.printerQueue = QueueUtils.toQueue(printerQueue);
            this.releaseFax();
            JobStatusManager.initInstance(getApplicationContext());
        }

        /**
         * Stores the session id on the service, then asks CFaxService for a facsimile. A false
         * return is posted as a failure so the next session id can be tried.
         */
        private void getFax(String session) {
            StubLogger.logDebug(TAG, "getFax(" + session + ")");
            activeSessionId = session;
            boolean result = CFaxService.getFax(session, targetIpAddress, mfpPort, mfpPortHttps, this
                    , timeoutSeconds
                    , trustManager, hostnameVerifier, useHttps);

            if (!result) {
                StubLogger.logDebug(TAG, "CFaxService.getFax(withHTTPS: " + useHttps + "): TargetPortNo: " + (useHttps ? mfpPortHttps : mfpPort));
                StubLogger.logError(TAG, "mTargetIpAdr:" + targetIpAddress + ", TargetPortNo: " + (useHttps ? mfpPortHttps : mfpPort) + ", IFacsimile:" + this);
                StubLogger.logError(TAG, "doInBackground CFaxService.getFax return FALSE");
                postFailure("The operation failed by an unexpected reason.");
            }
        }

        private void retryFax(String reason) {
            onFaxFailed(reason);
        }

        /**
         * Logs the failed job to analytics with a null reason. It then stays silent if a dialog
         * was shown, sends code 5 if cancelled, and otherwise sends 400, notifies JobStatusManager
         * and runs the onCancelled cleanup directly.
         */
        private void handleFailure(String reason) {

            StubLogger.logDebug(TAG, "onFailed reason: " + reason);

            PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");
            ((PrintUtilApp) getApplication()).getUtility().logCategoryJob(printer, useHttps, false, seqId, null, OutputSettings.getInstance(), userId, password, null);
            if (FaxTask.this.dialogShown) {
                return;
            }
            if  (FaxTask.this.isCancelled()) {
                FaxTask.this.getOuterService().broadcastCancelled(this);
            } else {
                broadcastMessage(this, 400);

                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.notifyJobStartFailed();

                onCancelled();

            }
        }

        private void postFailure(String reason) {
            new Handler(Looper.getMainLooper()).post(() -> retryFax(reason));
        }

        /**
         * Same credential rules as the copy task: an empty string is passed as null, and a null
         * Bundle value would throw at isEmpty.
         */
        private void applyAuthInfo(IFacsimile fax) {
            StubLogger.logDebug(TAG, "setAuthInfo");
            if (!userId.isEmpty() && !password.isEmpty()) {
                fax.deviceAuthentication().setOperator(userId, null, password);
                StubLogger.logDebug(TAG, "setAuthInfo: ID, pass");
            } else if (!userId.isEmpty() && password.isEmpty()) {
                fax.deviceAuthentication().setOperator(userId, null, null);
                StubLogger.logDebug(TAG, "setAuthInfo: ID, null");
            } else if (userId.isEmpty() && !password.isEmpty()) {
                fax.deviceAuthentication().setOperator(null, null, password);
                StubLogger.logDebug(TAG, "setAuthInfo: null, pass");
            } else {
                fax.deviceAuthentication().setOperator(null, null, null);
                StubLogger.logDebug(TAG, "setAuthInfo: null, null");
            }
        }

        @Override
        public void reportResult(JobStatusManager.MoralJobStatus status, String errorMessage) {
            int msg = -1;
            if (status == JobStatusManager.MoralJobStatus.ON_COMPLETED) {
                boolean isFaxFunction = FunctionIds.isFaxFunction(activeSessionId);
                msg = isFaxFunction ? 302 : 300;
            } else if (status == JobStatusManager.MoralJobStatus.ON_ABORTED) {
                msg = 310;
            } else if (status == JobStatusManager.MoralJobStatus.ON_FAILED) {
                if (errorMessage != null && errorMessage.contains("The authorization failed, because already logged in.")) {
                    msg = 503;
                } else {
                    msg = 500;
                }
            }
            broadcastJobStatus(FaxTask.this, msg);

        }

        @Override
        protected Void doInBackground(Boolean... aBoolean) {
            StubLogger.logDebug(TAG, "doInBackground");
            broadcastProgressDialog(this, getString(R.string.Str_Data_Communicating));

            boolean ready;
            synchronized (JobExecuteService.this) {
                ready = checkPreconditions(this, args, FavoriteType.FAX);
                targetIpAddress = JobExecuteService.this.targetIpAddress;
            }
            if (ready) {
                String session = printerQueue.remove();
                Objects.requireNonNull(session);
                getFax(session);
            } else {
                broadcastHideProgress(this);
            }

            return null;
        }

        public void releaseFax() {
            StubLogger.logDebug(TAG, "releaseFaxInstance");
            if (fax != null) {
                CFaxService.releaseFax(fax);
                fax = null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (fax != null && seqId != 0) {
                fax.cancel(seqId);
                seqId = 0;
                StubLogger.logDebug(TAG, "mFax.cancel()");
            }
            timer.cancel();
            releaseFax();
            StubLogger.logDebug(TAG, "onCancelled");
        }

        @Override
        public void onFax(IFacsimile fax) {
            StubLogger.logDebug(TAG, "IFacsimile.onFax");

            if (this.isCancelled()) {
                getOuterService().broadcastCancelled(this);
                return;
            }

            this.fax = fax;

            applyAuthInfo(fax);

            IFacsimileParameters faxParameters = fax.createParameters();
            OutputSettings settings = OutputSettings.getInstance();

            try {
                // A conversion error releases the facsimile and reports through handleError, so no
                // job is submitted.
                FaxSettingsConverter.convertSettings(activeSessionId, settings, faxParameters);
            } catch (PrinterException e) {
                StubLogger.logDebug(TAG, "convertToMoralParameters Failed : " + e.toString());
                releaseFax();
                getOuterService().handleError(this, e);
                return;
            }


            FaxJobStatusListener faxListener = new FaxJobStatusListener(this);
            // The listener is passed to fax() first. Its job number, key and fax object are only
            // set after fax() returns.
            seqId = fax.fax(faxParameters, faxListener);
            String printerModel = this.fax.modelName();
            if (printerModel != null) {
                printerModel.isEmpty();
            }
            PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");
            EventLogger logger = ((PrintUtilApp) getApplication()).getUtility();
            if (seqId == 0) {
                StubLogger.logDebug(TAG, "fax.fax() failed : seqId=0");
                logger.logCategoryJob(printer, useHttps, true, seqId, null, settings, userId, password, printerModel);
                broadcastMessage(FaxTask.this, 400);

                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.notifyJobStartFailed();

                releaseFax();
            } else {
                logger.logCategoryJob(printer, useHttps, true, seqId, null, settings, userId, password, printerModel);
                StubLogger.logDebug(TAG, "fax.fax() success");
                // 1. Generate a random key for the job
                int keyInt = new Random().nextInt(Integer.MAX_VALUE);
                // 2. Prepare State
                faxListener.setSeqId(seqId);
                // Random key from 0 to Integer.MAX_VALUE - 1 as a string, shared by the listener
                // and the status manager entry.
                faxListener.setKey(String.valueOf(keyInt));
                faxListener.setFax(fax);
                //3. Create JobStatusInfo object and put it into the map
                JobStatusInfo info = new JobStatusInfo(faxListener);
                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.addInfo(String.valueOf(keyInt), info);

                broadcastMessage(FaxTask.this, 200);
            }
        }

        @Override
        public void onFaxFailed(String reason) {

            StubLogger.logDebug(TAG, "IFacsimile.onFaxFailed reason:" + reason);

            if (!"The connection timed out.".equals(reason) && printerQueue.peek() != null) {
                String session = printerQueue.poll();
                Objects.requireNonNull(session);
                this.getFax(session);
            } else {
                handleFailure(reason);
            }
        }

        /**
         * Lets the anonymous verifier classes and the task reach the service's broadcast methods.
         */
        final JobExecuteService getOuterService() {
            return JobExecuteService.this;
        }

    }

    /**
     * Prints a private-charge document. The task itself is the status listener, so no
     * JobStatusManager entry is created. Results are broadcast directly as 301 when completed, 500
     * when aborted or failed, and 501 or 502 for two known failure messages. The connect and retry
     * flow matches the other tasks. There is no onCancelled override and no release step for the
     * printer.
     */
    public class PrivateChargePrintTask extends AsyncTask<Boolean, Void, Void> implements IPrivateChargePrinterListener, IStatusListener {

        /**
         * From the after_delete Bundle key, which defaults to false. It chooses between the
         * "Delete" and "Retain" document handling values.
         */
        private boolean deleteAfterPrint;
        private final Queue<String> printerQueue;
        private boolean dialogShown;
        private IPrivateChargePrinter printer;
        private String targetIpAddress;
        private Bundle args;
        private String userId;
        private String password;
        private int seqId;
        private int mfpPort;
        private int mfpPortHttps;
        private boolean useHttps;

        /**
         * Same trust behaviour as the other tasks. Unknown server certificates give code 6 dialogs
         * and set dialogShown. Client certificates are always refused.
         */
        private X509TrustManager trustManager = new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                StubLogger.logDebug(TAG, "getAcceptedIssuers");
                return toX509Array(getBaseContext());
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                CertificateException exception = new CertificateException();
                exception.printStackTrace();
                throw exception;
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                StubLogger.logDebug(TAG, "checkServerTrusted");
                StubLogger.logDebug(TAG, "authType:" + authType);
                ArrayList<CertificateInfo> certificates = loadCertificateList(getBaseContext());
                for (X509Certificate certificate : certs) {
                    CertificateInfo info = new CertificateInfo(certificate, authType);
                    if (containsCertificate(certificates, info)) {
                        StubLogger.logDebug(TAG, "Certificate is found");
                    } else {
                        StubLogger.logDebug(TAG, "Certificate is not found");
                        getOuterService().broadcastCertificateDialog(PrivateChargePrintTask.this, info);
                        dialogShown = true;
                    }
                }
            }
        };

        /**
         * Returns false once a dialog was shown or the hostname isn't stored. A hostname that
         * isn't stored is also broadcast as code 7.
         */
        private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                StubLogger.logDebug(TAG, "verify");
                StubLogger.logDebug(TAG, "hostname:" + hostname);
                ArrayList<String> hostnames = loadHostNameList(getBaseContext());
                if (dialogShown) {
                    return false;
                }
                if (hostnames.contains(hostname)) {
                    StubLogger.logDebug(TAG, "hostname is found");
                    return true;
                } else {
                    StubLogger.logDebug(TAG, "hostname is not found");
                    getOuterService().broadcastHostNameDialog(PrivateChargePrintTask.this, hostname);
                    dialogShown = true;
                    return false;
                }
            }
        };
        /**
         * Unlike the other tasks, the constructor does not set up JobStatusManager, because this
         * task reports its results itself.
         */
        public PrivateChargePrintTask(Bundle args, List<String> printerQueue) {
            this.args = args;
            this.userId = args.getString("userid");
            this.password = args.getString("password");
            this.mfpPort = Integer.parseInt(args.getString("mfpPort"));
            this.mfpPortHttps = Integer.parseInt(args.getString("mfpPortHttps"));
            this.useHttps = args.getBoolean("mfpSettingHttps", false);
            this.printerQueue = QueueUtils.toQueue(printerQueue);
            this.deleteAfterPrint = args.getBoolean("after_delete");
        }

        /**
         * Stores the session id on the service and requests a private-charge printer. A false
         * return is posted so the retry logic sees it as a failure.
         */
        private void getPrinter(String session) {
            StubLogger.logDebug(TAG, "getPrinter(" + session + ")");
            activeSessionId = session;
            boolean result = CPrintService.getPrivateChargePrinter(session, targetIpAddress, mfpPort, mfpPortHttps, this
                    , timeoutSeconds
                    , trustManager, hostnameVerifier, useHttps);

            if (!result) {
                StubLogger.logDebug(TAG, "CPrintService.getPrivateChargePrinter(withHTTPS: " + useHttps + "): TargetPortNo: " + (useHttps ? mfpPortHttps : mfpPort));
                StubLogger.logError(TAG, "mTargetIpAdr:" + targetIpAddress + ", TargetPortNo: " + (useHttps ? mfpPortHttps : mfpPort) + ", IPrivateChargePrinter:" + this);
                StubLogger.logError(TAG, "doInBackground CPrintService.getPrivateChargePrinter return FALSE");
                postFailure("The operation failed by an unexpected reason.");
            }

        }

        private void retryPrint(String reason) {
            onPrivateChargePrinterFailed(reason);
        }

        private void postFailure(String reason) {
            new Handler(Looper.getMainLooper()).post(() -> retryPrint(reason));
        }

        /**
         * Empty credentials are passed to setOperator as null. For example, an empty userId and
         * password "p" gives setOperator(null, null, "p").
         */
        private void applyAuthInfo(IPrivateChargePrinter printer) {
            StubLogger.logDebug(TAG, "setAuthInfo");
            if (!userId.isEmpty() && !password.isEmpty()) {
                printer.deviceAuthentication().setOperator(userId, null, password);
                StubLogger.logDebug(TAG, "setAuthInfo: ID, pass");
            } else if (!userId.isEmpty() && password.isEmpty()) {
                printer.deviceAuthentication().setOperator(userId, null, null);
                StubLogger.logDebug(TAG, "setAuthInfo: ID, null");
            } else if (userId.isEmpty() && !password.isEmpty()) {
                printer.deviceAuthentication().setOperator(null, null, password);
                StubLogger.logDebug(TAG, "setAuthInfo: null, pass");
            } else {
                printer.deviceAuthentication().setOperator(null, null, null);
                StubLogger.logDebug(TAG, "setAuthInfo: null, null");
            }
        }

        @Override
        protected Void doInBackground(Boolean... aBoolean) {
            StubLogger.logDebug(TAG, "doInBackground");
            broadcastProgressDialog(this, getString(R.string.Str_Data_Communicating));

            boolean ready;
            synchronized (JobExecuteService.this) {
                ready = checkPreconditions(this, args, FavoriteType.PRIVATE_CHARGE_PRINT);
                targetIpAddress = JobExecuteService.this.targetIpAddress;
            }
            if (ready) {
                String session = printerQueue.remove();
                Objects.requireNonNull(session);
                getPrinter(session);
            } else {
                broadcastHideProgress(this);
            }

            return null;
        }

        @Override
        public void onAborted(int jobId, String message) {
            broadcastJobStatus(this, 500);
        }

        @Override
        public void onCompleted(int jobId) {
            broadcastJobStatus(this, 301);
        }

        /**
         * Matches the device's exact message text. "There is no content on the device." gives 502,
         * "The method is not allowed." gives 501, and anything else 500. A null message would make
         * the String switch throw NullPointerException.
         */
        @Override
        public void onFailed(int jobId, String message) {
            switch (message) {
                case "There is no content on the device.":
                    broadcastJobStatus(this, 502);
                    break;
                case "The method is not allowed.":
                    broadcastJobStatus(this, 501);
                    break;
                default:
                    broadcastJobStatus(this, 500);
                    break;
            }
        }

        @Override
        public void onPaused(int jobId, String userData) {

        }

        @Override
        public void onPrivateChargePrinter(IPrivateChargePrinter iPrivateChargePrinter) {
            StubLogger.logDebug(TAG, "IPrivateChargePrinter.onPrivateChargePrinter");

            if (this.isCancelled()) {
                getOuterService().broadcastCancelled(this);
                return;
            }

            this.printer = iPrivateChargePrinter;

            broadcastMessageWithBoolean(this, 504, iPrivateChargePrinter.canExecuteWithPanelLogin());

            IPrivateChargePrintParameters iPrivateChargePrintParameters = iPrivateChargePrinter.createParameters();
            if (this.deleteAfterPrint) {
                iPrivateChargePrintParameters.setDocumentHandling("Delete");
            } else {
                iPrivateChargePrintParameters.setDocumentHandling("Retain");
            }

            applyAuthInfo(iPrivateChargePrinter);

            seqId = iPrivateChargePrinter.print(iPrivateChargePrintParameters, this);

            if (seqId == 0) {
                StubLogger.logDebug(TAG, "iPrivateChargePrinter.print() failed : seqId=0");
                broadcastMessage(this, 400);
            } else {
                broadcastMessage(this, 200);
            }
        }

        @Override
        public void onPrivateChargePrinterFailed(String reason) {
            StubLogger.logDebug(TAG, "IFacsimile.onFaxFailed reason:" + reason);

            if (!"The connection timed out.".equals(reason) && (printerQueue.peek() != null)) {
                String session = printerQueue.poll();
                Objects.requireNonNull(session);
                this.getPrinter(session);
            } else {
                StubLogger.logDebug(TAG, "onFailed reason: " + reason);
                if (dialogShown) {
                    return;
                }
                if (this.isCancelled()) {
                    getOuterService().broadcastCancelled(this);
                } else {
                    broadcastMessage(this, 400);
                }
            }
        }

        @Override
        public void onResumed(int jobId) {

        }

        @Override
        public void onStarted(int jobId) {

        }

        final JobExecuteService getOuterService() {
            return JobExecuteService.this;
        }
    }

    /**
     * Shared base for the scan tasks. It connects, retries the next session id and cancels the
     * same way as the copy task. Subclasses give handleFailure and extend onScanner to convert
     * settings and start the scan. The trust manager and hostname verifier are public fields.
     */
    public abstract class ScanTask extends AsyncTask<Boolean, Void, Void> implements IScannerListener, JobStatusListener.ResultCallback {

        /**
         * Passed to checkPreconditions, fixed by each subclass constructor.
         */
        private final FavoriteType favoriteType;
        private final Queue<String> printerQueue;
        /**
         * Set when a certificate or hostname dialog is broadcast. Subclass handleFailure
         * implementations return quietly when it is set.
         */
        protected boolean dialogShown;
        protected IScanner scanner;
        /**
         * The address copied under the service lock in doInBackground. It is private, so
         * subclasses can't read it.
         */
        private String targetIpAddress;
        protected Bundle args;
        protected String userId;
        protected String password;
        protected int seqId;
        protected int mfpPort;
        protected int mfpPortHttps;
        protected boolean useHttps;

        /**
         * Same trust behaviour as the other tasks. Each unknown certificate in the server chain
         * broadcasts a code 6 dialog and sets dialogShown. Client certificates are always refused.
         */
        public X509TrustManager trustManager = new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                StubLogger.logDebug(TAG, "getAcceptedIssuers");
                return toX509Array(getBaseContext());
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                CertificateException exception = new CertificateException();
                exception.printStackTrace();
                throw exception;
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                StubLogger.logDebug(TAG, "checkServerTrusted");
                StubLogger.logDebug(TAG, "authType:" + authType);
                ArrayList<CertificateInfo> certificates = loadCertificateList(getBaseContext());
                for (X509Certificate certificate : certs) {
                    CertificateInfo info = new CertificateInfo(certificate, authType);
                    if (containsCertificate(certificates, info)) {
                        StubLogger.logDebug(TAG, "Certificate is found");
                    } else {
                        StubLogger.logDebug(TAG, "Certificate is not found");
                        getOuterService().broadcastCertificateDialog(ScanTask.this, info);
                        dialogShown = true;
                    }
                }
            }
        };

        /**
         * Returns true only for a stored hostname while no dialog has been shown. An unknown
         * hostname broadcasts code 7 and sets dialogShown.
         */
        public HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                StubLogger.logDebug(TAG, "verify");
                StubLogger.logDebug(TAG, "hostname:" + hostname);
                ArrayList<String> hostnames = loadHostNameList(getBaseContext());
                if (dialogShown) {
                    return false;
                }
                if (hostnames.contains(hostname)) {
                    StubLogger.logDebug(TAG, "hostname is found");
                    return true;
                } else {
                    StubLogger.logDebug(TAG, "hostname is not found");
                    getOuterService().broadcastHostNameDialog(ScanTask.this, hostname);
                    dialogShown = true;
                    return false;
                }
            }
        };

        /**
         * Both port strings are parsed here, so a missing or non-numeric value throws before the
         * task can run.
         */
        public ScanTask(Bundle args, FavoriteType favoriteType, List<String> printerQueue) {
            this.args = args;
            this.userId = args.getString("userid");
            this.password = args.getString("password");
            this.mfpPort = Integer.parseInt(args.getString("mfpPort"));
            this.mfpPortHttps = Integer.parseInt(args.getString("mfpPortHttps"));
            this.useHttps = args.getBoolean("mfpSettingHttps", false);
            this.favoriteType = favoriteType;
            this.printerQueue = QueueUtils.toQueue(printerQueue);
            this.releaseScanner();
            JobStatusManager.initInstance(getApplicationContext());
        }

        /**
         * Stores the session id on the service, which EmailDestConverter later reads, then
         * requests a scanner. A false return is posted as a failure to continue the retry chain.
         */
        private void getScanner(String session) {
            StubLogger.logDebug(TAG, "getScanner(" + session + ")");
            activeSessionId = session;

            boolean result = CScanService.getScanner(session, targetIpAddress, mfpPort, mfpPortHttps, this
                    , timeoutSeconds
                    , trustManager, hostnameVerifier, useHttps);

            if (!result) {
                StubLogger.logDebug(TAG, "CScanService.getScanner(withHTTPS: " + useHttps + "): TargetPortNo: " + (useHttps ? mfpPortHttps : mfpPort));
                StubLogger.logError(TAG, "mTargetIpAdr:" + targetIpAddress + ", TargetPortNo: " + (useHttps ? mfpPortHttps : mfpPort) + ", IScanner:" + this);
                StubLogger.logError(TAG, "doInBackground CScanService.getScanner return FALSE");
                postFailure("The operation failed by an unexpected reason.");
            }

        }

        private void retryScan(String reason) {
            onScannerFailed(reason);
        }

        private void postFailure(String reason) {
            new Handler(Looper.getMainLooper()).post(() -> retryScan(reason));
        }

        /**
         * Called once no more session ids will be tried, either because the queue is empty or
         * because the reason was the timeout text.
         */
        abstract void handleFailure(String reason);

        /**
         * Protected so the subclasses can free the scanner after a conversion error or a failed
         * start. It does nothing once the scanner field is null.
         */
        protected void releaseScanner() {
            StubLogger.logDebug(TAG, "releaseScannerInstance");
            if (scanner != null) {
                CScanService.releaseScanner(scanner);
                scanner = null;
            }
        }

        /**
         * Turns empty credentials into null before calling setOperator. A null Bundle value would
         * throw NullPointerException at isEmpty.
         */
        protected void applyAuthInfo(IScanner scanner) {
            StubLogger.logDebug(TAG, "setAuthInfo");
            if (!userId.isEmpty() && !password.isEmpty()) {
                scanner.deviceAuthentication().setOperator(userId, null, password);
                StubLogger.logDebug(TAG, "setAuthInfo: ID, pass");
            } else if (!userId.isEmpty() && password.isEmpty()) {
                scanner.deviceAuthentication().setOperator(userId, null, null);
                StubLogger.logDebug(TAG, "setAuthInfo: ID, null");
            } else if (userId.isEmpty() && !password.isEmpty()) {
                scanner.deviceAuthentication().setOperator(null, null, password);
                StubLogger.logDebug(TAG, "setAuthInfo: null, pass");
            } else {
                scanner.deviceAuthentication().setOperator(null, null, null);
                StubLogger.logDebug(TAG, "setAuthInfo: null, null");
            }
        }

        @Override
        public void reportResult(JobStatusManager.MoralJobStatus status, String errorMessage) {
            int msg = -1;
            if (status == JobStatusManager.MoralJobStatus.ON_COMPLETED) {
                msg = 300;
            } else if (status == JobStatusManager.MoralJobStatus.ON_ABORTED) {
                msg = 310;
            } else if (status == JobStatusManager.MoralJobStatus.ON_FAILED) {
                if (errorMessage != null && errorMessage.contains("The authorization failed, because already logged in.")) {
                    msg = 503;
                } else {
                    msg = 500;
                }
            }
            broadcastJobStatus(ScanTask.this, msg);

        }

        @Override
        protected Void doInBackground(Boolean... aBoolean) {
            StubLogger.logDebug(TAG, "doInBackground");
            broadcastProgressDialog(this, getBaseContext().getString(R.string.Str_Data_Communicating));

            boolean ready;
            synchronized (JobExecuteService.this) {
                ready = checkPreconditions(this, args, favoriteType);
                targetIpAddress = JobExecuteService.this.targetIpAddress;
            }
            if (ready) {
                String session = printerQueue.remove();
                Objects.requireNonNull(session);
                getScanner(session);
            } else {
                broadcastHideProgress(this);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (scanner != null && seqId != 0) {
                scanner.cancel(seqId);
                seqId = 0;
                StubLogger.logDebug(TAG, "mScanner.cancel()");
            }

            timer.cancel();

            releaseScanner();

            StubLogger.logDebug(TAG, "onCancelled");
        }

        @Override
        public void onScanner(IScanner scanner) {
            StubLogger.logDebug(TAG, "IScanner.onScanner");
            this.scanner = scanner;
            applyAuthInfo(scanner);
        }

        @Override
        public void onScannerFailed(String reason) {
            StubLogger.logDebug(TAG, "IScanner.onScannerFailed");
            StubLogger.logDebug(TAG, "reason:" + reason);

            if (!"The connection timed out.".equals(reason) && printerQueue.peek() != null){
                String session = printerQueue.poll();
                Objects.requireNonNull(session);
                this.getScanner(session);
            } else {
                handleFailure(reason);
            }
        }

        final JobExecuteService getOuterService() {
            return JobExecuteService.this;
        }
    }

    /**
     * Scan-to-mail job. Destinations come from LayoutSettings through EmailDestConverter, and the
     * job is logged with logJobDetail.
     */
    public class ScanToMailTask extends ScanTask {

        public ScanToMailTask(Bundle args, List<String> printerQueue) {
            super(args, FavoriteType.SCAN_TO_MAIL, printerQueue);
        }

        @Override
        void handleFailure(String reason) {
            StubLogger.logDebug(TAG, "onFailed reason: " + reason);
            PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");
            ((PrintUtilApp) getApplication()).getUtility().logJobDetail(printer, useHttps, true, seqId, null, LayoutSettings.getInstance(), userId, password, null);
            if (ScanToMailTask.this.dialogShown) {
                return;
            }
            if  (ScanToMailTask.this.isCancelled()) {
                ScanToMailTask.this.getOuterService().broadcastCancelled(this);
            } else {
                broadcastMessage(this, 400);
                LayoutSettings settings = LayoutSettings.getInstance();
                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.notifyJobStartFailed();

                onCancelled();
            }
        }

        @Override
        public void onScanner(IScanner scanner) {
            StubLogger.logDebug(TAG, "IScanner.onScanner");

            if (ScanToMailTask.this.isCancelled()) {
                getOuterService().broadcastCancelled(this);
                return;
            }

            super.onScanner(scanner);


            IScanParameters moralParameters = scanner.createParameters();
            LayoutSettings settings = LayoutSettings.getInstance();
            try {
                EmailDestConverter.convert(activeSessionId, settings, moralParameters);
            } catch (PrinterException e) {
                StubLogger.logDebug(TAG, "convertToMoralParameters Failed : " + e.toString());
                releaseScanner();
                getOuterService().handleError(this, e);
                return;
            }

            ScanToEmailJobStatusListener scanJobListener = new ScanToEmailJobStatusListener(this);
            // Set on the listener before the scan starts. The mailbox task uses the same listener
            // class and doesn't set it.
            scanJobListener.fileStored = true;

            seqId = scanner.scan(moralParameters, scanJobListener);
            String printerModel = scanner.modelName();
            if (printerModel != null) {
                printerModel.isEmpty();
            }
            PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");
            EventLogger logger = ((PrintUtilApp) getApplication()).getUtility();
            if (seqId == 0) {
                StubLogger.logDebug(TAG, "scanner.scan() failed : seqId=0");
                logger.logJobDetail(printer, useHttps, true, seqId, null, settings, userId, password, printerModel);
                broadcastMessage(ScanToMailTask.this, 400);

                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.notifyJobStartFailed();

                releaseScanner();
            } else {
                logger.logJobDetail(printer, useHttps, true, seqId, null, settings, userId, password, printerModel);
                StubLogger.logDebug(TAG, "scanner.scan() success");
                // 1. Generate a random key for the job
                int keyInt = new Random().nextInt(Integer.MAX_VALUE);
                // 2. Prepare State
                scanJobListener.setSeqId(seqId);
                // Random key from 0 to Integer.MAX_VALUE - 1 as a string, used by both the
                // listener and the JobStatusManager entry.
                scanJobListener.setKey(String.valueOf(keyInt));
                scanJobListener.setScanner(scanner);
                //3. Create JobStatusInfo object and put it into the map
                JobStatusInfo info = new JobStatusInfo(scanJobListener);
                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.addInfo(String.valueOf(keyInt), info);

                broadcastMessage(ScanToMailTask.this, 200);
            }

        }

    }

    /**
     * Scan-to-mailbox job. MediaSettings are converted by MailboxDestConverter without a session
     * id, and the job is logged with logSendMailBoxJob.
     */
    public class ScanToMbTask extends ScanTask {


        public ScanToMbTask(Bundle args, List<String> printerQueue) {
            super(args, FavoriteType.SCAN_TO_MB, printerQueue);
        }

        @Override
        void handleFailure(String reason) {
            StubLogger.logDebug(TAG, "onFailed reason: " + reason);
            PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");

            ((PrintUtilApp) getApplication()).getUtility().logSendMailBoxJob(printer, useHttps, false, seqId, null, MediaSettings.getInstance(), userId, password, null);
            if (ScanToMbTask.this.dialogShown) {
                return;
            }
            if  (ScanToMbTask.this.isCancelled()) {
                ScanToMbTask.this.getOuterService().broadcastCancelled(this);
            } else {
                broadcastMessage(this, 400);
                MediaSettings settings = MediaSettings.getInstance();
                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.notifyJobStartFailed();
                onCancelled();
            }
        }

        @Override
        public void onScanner(IScanner scanner) {
            StubLogger.logDebug(TAG, "IScanner.onScanner");

            if (ScanToMbTask.this.isCancelled()) {
                getOuterService().broadcastCancelled(this);
                return;
            }

            super.onScanner(scanner);

            IScanParameters moralParameters = scanner.createParameters();
            MediaSettings settings = MediaSettings.getInstance();

            try {
                // Unlike the mail task, this conversion gets no session id, so it does not depend
                // on the service's activeSessionId.
                MailboxDestConverter.convert(settings, moralParameters);
            } catch (PrinterException e) {
                StubLogger.logDebug(TAG, "convertToMoralParameters Failed : " + e.toString());
                releaseScanner();
                getOuterService().handleError(this, e);
                return;
            }

            ScanToEmailJobStatusListener scanJobListener = new ScanToEmailJobStatusListener(this);
            seqId = scanner.scan(moralParameters, scanJobListener);
            String printerModel = scanner.modelName();
            if (printerModel != null) {
                printerModel.isEmpty();
            }

            PrinterInfo2 printer = (PrinterInfo2) args.getSerializable("targetPrinter");
            EventLogger logger = ((PrintUtilApp) getApplication()).getUtility();

            if (seqId == 0) {
                StubLogger.logDebug(TAG, "scanner.scan() failed : seqId=0");
                logger.logSendMailBoxJob(printer, useHttps, true, seqId, null, settings, userId, password, printerModel);
                broadcastMessage(ScanToMbTask.this, 400);

                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.notifyJobStartFailed();

                releaseScanner();
            } else {
                logger.logSendMailBoxJob(printer, useHttps, true, seqId, null, settings, userId, password, printerModel);
                StubLogger.logDebug(TAG, "scanner.scan() success");
                // 1. Generate a random key for the job
                int keyInt = new Random().nextInt(Integer.MAX_VALUE);
                // 2. Prepare State
                scanJobListener.setSeqId(seqId);
                // Key from 0 to Integer.MAX_VALUE - 1 as a string, set on the listener before it
                // is registered under the same string.
                scanJobListener.setKey(String.valueOf(keyInt));
                scanJobListener.setScanner(scanner);
                //3. Create JobStatusInfo object and put it into the map
                JobStatusInfo info = new JobStatusInfo(scanJobListener);
                JobStatusManager statusManager = JobStatusManager.getInstance();
                statusManager.addInfo(String.valueOf(keyInt), info);

                broadcastMessage(ScanToMbTask.this, 200);
            }

        }

    }

}
