package ftpscan;

import android.content.Context;

import com.elsadex.fb.printutility.settings.ScanSettings;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.discovery.DeviceManager2;
import app.util.FileManager;
import print.scan.FtpServer;
import print.scan.ScanRequester;
import scan.ScanError;
import scantask.ScanTask;

/**
 * FTP_SCAN mode: the app's FTP server (print/scan/FtpServer) waits for the pages while the
 * printer's scan command port gets the settings as one JSON line (ScanRequester), with the
 * address, user and password of that server; the printer then stores the pages there.
 */
public class FtpScanTask extends ScanTask {

    private static final int WAIT_TIMEOUT_MSEC = 60000;
    private static final int MESSAGE_TIMEOUT_MSEC = 30000;

    private final File storageDir;
    private volatile boolean stopped = false;
    private volatile FtpServer ftpServer = null;
    private volatile ScanRequester requester = null;
    private ScanError serverResult;

    public FtpScanTask(Context context, ScanSettings settings, DeviceManager2 devices) {
        super(context, settings, devices);
        this.storageDir = new File(FileManager.getExternalFilesDir(context).getAbsolutePath(), "scannedDocuments");
    }

    @Override
    protected ScanError performScan(Context context, InetSocketAddress target, ScanSettings settings, DeviceManager2 devices) {
        if (target == null) {
            errorAction = "ERR_RESOLVE_ADDRESS_FAILED";
            return ScanError.resolve_address_failed;
        }
        JSONObject request;
        try {
            request = settings.toJson();
            request.put("Repository", "ftp://" + getFtpServerAddress() + ":" + getFtpPortNumber() + "/");
            request.put("User", getFtpCredential());
            request.put("Password", getFtpCredential());
        } catch (JSONException | RuntimeException e) {
            return ScanError.scan_illegal_parameter;
        }
        storageDir.mkdirs();
        final ArrayList<android.net.Uri> pages = new ArrayList<>();
        ftpServer = new FtpServer(storageDir.getAbsolutePath(), this::publishProgress, () -> stopped, reporter);
        Thread server = new Thread(() -> serverResult = ftpServer.awaitScan(pages, getFtpCredential(), getFtpCredential(),
                WAIT_TIMEOUT_MSEC, MESSAGE_TIMEOUT_MSEC, getFtpPortNumber()));
        server.start();
        requester = new ScanRequester(reporter);
        ScanError result = requester.requestScan(target, request);
        if (result != ScanError.no_error) {
            ftpServer.stop();
        }
        try {
            server.join();
        } catch (InterruptedException e) {
            ftpServer.stop();
        }
        if (result == ScanError.no_error) {
            result = stopped ? ScanError.scan_canceled : serverResult;
        }
        scannedFiles = pages;
        return result;
    }

    @Override
    protected void notifyResult(ScanError error) {
        resultHandler.report(error, scannedFiles, printer, failureMessage, null);
    }

    @Override
    public void cancel() {
        stopped = true;
        setCancelled(false);
        if (requester != null) {
            requester.cancel();
        }
        if (ftpServer != null) {
            ftpServer.stop();
        }
    }
}
