/*
 * Chooses a scan implementation for one printer and runs scans through it. The mode is fixed once
 * in the constructor from the printer's product name. Each startScan builds a new FTP or MORAL
 * task from the settings, gives it the callback, parameter and printer type, executes it, and
 * keeps it so that cancel can stop it.
 */
package scan;

import android.app.Application;
import android.content.Context;

import app.discovery.DeviceManager2;
import app.prefs.PrinterInfo2;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.printutility.settings.ScanSettings;
import ftpscan.FtpScanTask;
import scan2.MoralScanTask;
import scan2.ScanSupport;

public class ScanController {

    private final Application application;
    /**
     * Most recent task created by startScan; it is null until then, so cancel does nothing before
     * the first scan starts.
     */
    private ScanTask currentTask;
    private final PrinterInfo2 printer;
    private final PrinterRegisterResult printerType;
    private final ScanMode scanMode;

    public ScanController(Application application, PrinterInfo2 printer, PrinterRegisterResult printerType) {
        currentTask = null;
        this.application = application;
        this.printer = printer;
        this.printerType = printerType;
        this.scanMode = resolveScanMode(application.getApplicationContext(), printer);
    }

    /**
     * A product name listed as FTP wins; otherwise the model id decides between the two MORAL
     * modes.
     */
    private ScanMode resolveScanMode(Context context, PrinterInfo2 printerInfo) {
        String productName = printerInfo.getProductName();
        if (DeviceManager2.containsFtpId(productName)) {
            return ScanMode.FTP_SCAN;
        }
        return isMoralSupported(context, productName) ? ScanMode.MORAL_FTP_SCAN : ScanMode.MORAL_NON_FTP_SCAN;
    }

    private boolean isMoralSupported(Context context, String productName) {
        return ScanSupport.isNonVendorFunction(DeviceManager2.getModelId(context, productName));
    }

    /**
     * Both MORAL modes get a MoralScanTask; only FTP_SCAN gets an FtpScanTask.
     */
    private ScanTask createTask(ScanSettings scanSettings) {
        return this.scanMode == ScanMode.FTP_SCAN ? createFtpTask(scanSettings) : createMoralTask(scanSettings);
    }

    private ScanTask createConfiguredTask(ScanSettings scanSettings, ScanCallback scanTaskCallback, ScanParam scanMode) {
        ScanTask scanTask = createTask(scanSettings);
        scanTask.setCallback(scanTaskCallback);
        scanTask.setMode(scanMode);
        return scanTask;
    }

    public void cancel() {
        ScanTask scanTask = this.currentTask;
        if (scanTask != null) {
            scanTask.stop();
        }
    }

    protected FtpScanTask createFtpTask(ScanSettings scanSettings) {
        Context applicationContext = application.getApplicationContext();
        DeviceManager2 deviceManager = new DeviceManager2(this.application, this.printer);
        return new FtpScanTask(applicationContext, scanSettings, deviceManager);
    }

    /**
     * Each task gets its own DeviceManager2; the MORAL task also receives the model id looked up
     * from the product name.
     */
    protected MoralScanTask createMoralTask(ScanSettings scanSettings) {
        Context applicationContext = application.getApplicationContext();
        DeviceManager2 deviceManager = new DeviceManager2(this.application, this.printer);
        String moduleId = DeviceManager2.getModelId(applicationContext, this.printer.getProductName());
        return new MoralScanTask(applicationContext, scanSettings, deviceManager, moduleId);
    }

    public void startScan(ScanSettings scanSettings, ScanCallback scanTaskCallback, ScanParam scanParam) {
        // Only FTP_SCAN has authRequired false, so only that mode refuses DocuWorks settings: the
        // callback gets scan_xdw_not_supported, no task is created, and currentTask keeps its old
        // value.
        if (!this.scanMode.getAuthRequired() && ScanSupport.isDocuWorksFormat(scanSettings)) {
            scanTaskCallback.onError(ScanError.scan_xdw_not_supported);
            return;
        }
        // A previous task is replaced here without being stopped.
        this.currentTask = createConfiguredTask(scanSettings, scanTaskCallback, scanParam);
        if (this.printerType != null) {
            this.currentTask.setPrinter(this.printerType);
        }
        this.currentTask.execute();
    }
}
