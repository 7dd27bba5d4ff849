package scantask;

import android.content.Context;
import android.net.Uri;

import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.printutility.settings.ScanSettings;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.SecureRandom;
import java.util.ArrayList;

import app.discovery.DeviceManager2;
import app.store.StubLogger;
import scan.NullScanListener;
import scan.ScanCallback;
import scan.ScanError;
import scan.ScanParam;
import scan.ScanProgress;
import scan.ScanTarget;

/**
 * One scan on the printer of a DeviceManager2: resolves the printer's address, runs performScan
 * on the worker thread and reports the pages, printer and error through the ScanCallback.
 * The FTP credential and port are made once per task, so the device and the app's FTP server
 * agree on them.
 */
public abstract class ScanTask extends scan.ScanTask {

    private static final String TAG = "ScanTask";

    /** Hands the result of a finished scan to the callback. */
    protected final class ResultHandler {
        public void report(ScanError error, ArrayList<Uri> files, PrinterRegisterResult printer, String message, ScanTarget target) {
            if (callback != null) {
                callback.onResult(error, files, printer, message, target);
            }
        }
    }

    protected ScanError scanError = ScanError.no_error;
    protected String errorAction = "";
    protected String errorLabel = "";
    protected String failureMessage = "";
    protected PrinterRegisterResult printer = null;
    protected ArrayList<Uri> scannedFiles = new ArrayList<>();
    protected final ResultHandler resultHandler = new ResultHandler();
    protected ScanParam reporter = new NullScanListener();

    private final Context context;
    private final ScanSettings settings;
    private final DeviceManager2 devices;
    private ScanCallback callback;
    private InetSocketAddress target;
    private String ftpCredential;
    private int ftpPortNumber;

    public ScanTask(Context context, ScanSettings settings, DeviceManager2 devices) {
        this.context = context;
        this.settings = settings;
        this.devices = devices;
    }

    protected abstract ScanError performScan(Context context, InetSocketAddress target, ScanSettings settings, DeviceManager2 devices);

    protected abstract void notifyResult(ScanError error);

    @Override
    protected ScanError buildResult() {
        target = devices.resolveAddress(devices.getDevice().getPrintPort());
        try {
            scanError = performScan(context, target, settings, devices);
        } finally {
            releaseScanner();
        }
        // The error code and its detail go to the reporter, e.g. "ERR_TIMED_OUT" with the label.
        if (scanError != ScanError.no_error && !errorAction.isEmpty()) {
            reporter.report(errorAction, errorLabel);
        }
        return scanError;
    }

    @Override
    protected void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void onProgress(ScanProgress progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    protected void onResult(ScanError error) {
        notifyResult(error);
        if (callback != null) {
            callback.onComplete();
        }
    }

    /** Runs on the main thread once a cancel has taken the task's result away. */
    @Override
    protected void doWork() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void stop() {
        cancel();
    }

    public void cancel() {
        setCancelled(false);
    }

    protected void setCancelled(boolean mayInterrupt) {
        cancel2(mayInterrupt);
    }

    protected void setScanError(ScanError result) {
        scanError = result;
    }

    protected void releaseScanner() {
        StubLogger.logDebug(TAG, "releaseScanner()");
    }

    @Override
    public void setPrinter(PrinterRegisterResult printer) {
        this.printer = printer;
    }

    @Override
    public void setMode(ScanParam scanParam) {
        if (scanParam != null) {
            this.reporter = scanParam;
        }
    }

    @Override
    public void setCallback(ScanCallback scanCallback) {
        this.callback = scanCallback;
    }

    /**
     * The phone's own address on the route to the printer (no packet is sent: a UDP connect only
     * picks the local address).
     */
    protected String getFtpServerAddress() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(target);
            return socket.getLocalAddress().getHostAddress();
        } catch (IOException e) {
            return "";
        }
    }

    /** A port that is free on the phone now, for the app's FTP server. */
    protected int getFtpPortNumber() {
        if (ftpPortNumber == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                ftpPortNumber = socket.getLocalPort();
            } catch (IOException e) {
                ftpPortNumber = 21;
            }
        }
        return ftpPortNumber;
    }

    /** A random user name and password, one per task. */
    protected String getFtpCredential() {
        if (ftpCredential == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder text = new StringBuilder();
            for (byte b : bytes) {
                text.append(String.format("%02x", b));
            }
            ftpCredential = text.toString();
        }
        return ftpCredential;
    }
}
