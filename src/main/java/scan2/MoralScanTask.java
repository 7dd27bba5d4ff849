/*
 * Runs one network scan through CScanService. performScan first checks that the device answers
 * with an OID and can produce the requested format. It then asks the service for a scanner: with
 * certificate checking over the device's HTTP and HTTPS ports for non-vendor function IDs, or on
 * port 80 for vendor plugins. The service answers through onScanner, which sets authentication,
 * applies parameters and starts the scan, or through onScannerFailed. ScanStatusHandler collects
 * stored files and sets a final scanError. Meanwhile performScan polls scanError every second
 * until it leaves scan_processing, then converts JFIF output to JPEG and releases the scanner.
 */
package scan2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.elsadex.fb.printutility.settings.ScanSettings;
import com.elsadex.fb.printutility.scan.option.ColorMode2;
import com.elsadex.fb.printutility.scan.option.FileFormat;
import com.elsadex.fb.printutility.scan.option.PaperSize;
import com.elsadex.fb.printutility.scan.option.ScanResolution;
import com.elsadex.fb.printutility.scan.option.ScanSource;

import scan.ScanError;

import app.discovery.DeviceManager2;
import app.discovery.NetworkPrinterFactory;
import app.discovery.TargetNetworkPrinter;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.store.StubLogger;
import app.util.FileManager;

import scantask.ScanTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import moral.CScanService;
import moral.IParameters;
import moral.IScanCapability;
import moral.IScanParameters;
import moral.IScanStatusListener;
import moral.IScanner;
import moral.IScannerListener;

public class MoralScanTask extends ScanTask implements IScannerListener {

    private static final String TAG = "MoralScanTask";

    /**
     * Delivered by onScanner and set back to null on release; cancel uses it to stop a running
     * scan.
     */
    private IScanner scanner = null;
    /**
     * The id returned by scanner.scan; 0 means there is no scan that cancel could stop.
     */
    private int scanId = 0;
    private ScanSettings scanSettings = null;
    /**
     * Set only when JFIF output is requested, so that performScan converts the stored files after
     * a successful scan.
     */
    private boolean jfifConverted = false;
    /**
     * Held per task, so the certificate failure recorded during getScanner is still available to
     * onScannerFailed and notifyResult.
     */
    private final CertificateChecker certVerifier = new CertificateChecker();
    private final String scanFunctionId;
    /**
     * A "scannedDocuments" folder under the external files directory; it is created when
     * parameters are applied, not here.
     */
    private final File storageDir;


    public MoralScanTask(final Context context, ScanSettings scanSettings, DeviceManager2 devices, String scanFunctionId) {
        super(context, scanSettings, devices);
        this.scanFunctionId = scanFunctionId;
        this.storageDir = createStorageDir(context);
    }

    /**
     * Replaces each entry in place with the JPEG Uri. A null result (source missing or target
     * already present) leaves the entry unchanged, and a failed conversion returns the original
     * path, so the entry still points at the source file.
     */
    private void convertScannedFiles() {
        for (int i = 0; i < scannedFiles.size(); i++) {
            String jpegPath = convertToJpeg(scannedFiles.get(i).getPath());
            if (jpegPath == null) {
                continue;
            }
            File jpegFile = new File(jpegPath);
            scannedFiles.set(i, Uri.fromFile(jpegFile));
            StubLogger.logDebug(TAG, "file convertion completed." + jpegPath);
        }
    }

    /**
     * Decodes the file, writes it as JPEG at quality 100, then deletes the source. Returns the new
     * path on success, null when the source is missing or the target already exists, and the
     * original path when any exception is thrown.
     */
    private String convertToJpeg(String filePath) {
        File originFile = new File(filePath);
        if (!originFile.exists()) return null;

        String shippedFiledPath = getJpegPath(filePath);
        try {
            FileInputStream fin = new FileInputStream(originFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fin);
            File file = new File(shippedFiledPath);
            if (file.exists()) {
                Log.e(TAG, "already file exists. " + shippedFiledPath);
                return null;
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            fin.close();
            out.flush();
            out.close();
            bitmap.recycle();
            originFile.delete();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
            Log.d(TAG, "file convertion to jpeg is failed." + filePath);
            return filePath;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.d(TAG, "file convertion to jpeg is failed." + ioe.getMessage());
            return filePath;
        } catch (Throwable th) {
            Log.e(TAG, "unknown exception." + th.getMessage());
            return filePath;
        }
        return shippedFiledPath;
    }

    /**
     * Only Platen maps to "Platen"; every other source, including both feeder modes, maps to
     * "ADF".
     */
    private String getInputDeviceName(ScanSource source) {
        if (source.equals(ScanSource.Platen)) {
            return "Platen";
        } else {
            return "ADF";
        }
    }

    /**
     * For example, "/d/scan-1.jfif" becomes "/d/scan-1.jpg", while "/d/scan-1.png" becomes
     * "/d/scan-1-2.jpg".
     */
    private String getJpegPath(String filePath) {
        int extIndex = filePath.lastIndexOf(".jfif");

        if ( extIndex >= 0 ) {
            return filePath.substring(0, extIndex) + ".jpg";
        } else {
            extIndex = filePath.lastIndexOf(".");
            return filePath.substring(0, extIndex) + "-2.jpg";
        }
    }

    /**
     * Only Feeder_duplex yields "Duplex"; Platen and simplex feeding yield "Simplex".
     */
    private String getPlexName(ScanSource source) {
        if (source.equals(ScanSource.Feeder_duplex)) {
            return "Duplex";
        } else {
            return "Simplex";
        }
    }

    private File createStorageDir(Context context) {
        File cacheDir = FileManager.getExternalFilesDir(context);
        File storageDir = new File(cacheDir.getAbsolutePath(), "scannedDocuments");
        return storageDir;
    }

    private boolean isNonVendorDevice() {
        return ScanSupport.isNonVendorFunction(scanFunctionId);
    }

    /**
     * Fills the parameters in a fixed order. The first setting that fails or throws
     * IllegalArgumentException sets scanError and returns false, so startScan never calls scan.
     * The changed scanError also lets the wait loop in performScan end.
     */
    private boolean applyScanParameters(IScanCapability capability, IScanParameters parameters) {

        //check storage dir
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        parameters.setFileStoragePath(storageDir.getAbsolutePath());
        Date date = new Date();
        // The document name is "scan-" followed by a 14-digit local timestamp, in which kk counts
        // hours from 01 to 24.
        parameters.setDocumentName("scan-" + new SimpleDateFormat("yyyyMMddkkmmss").format(date));
        try {
            if (!applyScanSize(supportsAutoSize(capability), scanSettings.getSize(), parameters)) {
                scanError = ScanError.scan_illegal_parameter;
                return false;
            }
        } catch (IllegalArgumentException e) {
            scanError = ScanError.scan_illegal_parameter;
            return false;
        }
        try {
            if (scanSettings.getResolution().equals(ScanResolution._300dpi)) {
                parameters.setResolution("300x300/dpi");
            } else {
                parameters.setResolution("200x200/dpi");
            }
        } catch (IllegalArgumentException e) {
            scanError = ScanError.scan_illegal_parameter;
            return false;
        }
        try {
            if (scanSettings.getColorMode().equals(ColorMode2.Gray)) {
                parameters.setColorMode("Grayscale");
            } else {
                parameters.setColorMode("FullColor");
            }
        } catch (IllegalArgumentException e) {
            scanError = ScanError.scan_illegal_parameter;
            return false;
        }
        try {
            if (scanSettings.getFileType().equals(FileFormat.PDF)) {
                parameters.setFileFormat("PDF");
            } else if (scanSettings.getFileType().equals(FileFormat.DW)) {
                parameters.setFileFormat("DocuWorks");
            } else {
                // Any format other than PDF or DW is requested as JFIF and marked for later JPEG
                // conversion.
                parameters.setFileFormat("JFIF");
                jfifConverted = true;
            }
        } catch (IllegalArgumentException e) {
            // An exception at this step is always reported as unsupported DW output, whichever
            // format was requested.
            Log.e(TAG, "Selected device does not support XDW format.");
            scanError = ScanError.scan_xdw_not_supported;
            return false;
        }
        try {
            ScanSource source = scanSettings.getSource();
            parameters.setPlex(getPlexName(source));
            parameters.setInputDevice(getInputDeviceName(source));
        } catch (IllegalArgumentException e) {
            scanError = ScanError.scan_illegal_parameter;
            return false;
        }
        // Non-vendor functions deliver files over FTP to this task's server, sending the same
        // credential as both user ID and password. Vendor plugins receive a device password
        // instead.
        if (isNonVendorDevice()) {
            try {
                parameters.setFileTransferProtocol("FTP");
                parameters.setFileServerAddress(getFtpServerAddress());
                parameters.setFileServerAddress(getFtpServerAddress());
                parameters.setFileServerPortNumber(getFtpPortNumber());
                parameters.setFileServerUserID(getFtpCredential());
                parameters.setFileServerPassword(getFtpCredential());
            } catch (IllegalArgumentException e) {
                scanError = ScanError.scan_illegal_parameter;
                return false;
            }
        } else {
            String sum = scanSettings.getSummary();
            try {
                // An empty summary falls back to the current printer's scan password; if there is
                // no current printer, the empty string is sent.
                if (sum.isEmpty()) {
                    PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
                    if (printer != null) {
                        sum = printer.getScanPassword();
                    }
                }
                parameters.setDevicePassword(sum);
            } catch (IllegalArgumentException e) {
                scanError = ScanError.scan_illegal_parameter;
                return false;
            }
        }
        return true;
    }

    /**
     * Receives scan progress from the service. onAborted, onCompleted and onFailed each move
     * scanError off scan_processing and so end the wait in performScan; the remaining callbacks
     * only log.
     */
    private class ScanStatusHandler implements IScanStatusListener {

        @Override
        public void onAborted(int id, String reason) {
            StubLogger.logDebug(TAG, "onAborted(" + id + "," + reason + ")");
            scanError = ScanError.scan_canceled;
        }

        @Override
        public void onCompleted(int id) {
            StubLogger.logDebug(TAG, "onCompleted(" + id + ")");
            scanError = ScanError.no_error;
        }

        @Override
        public void onFailed(int id, String message) {
            StubLogger.logDebug(TAG, "onFailed(" + id + "," + message + ")");
            failureMessage = message;
            // An authorization failure counts as an authentication error only for vendor plugins;
            // for non-vendor functions it is reported as a general scan failure.
            if (message.equals("The authorization failed.")) {
                if (isNonVendorDevice()) {
                    scanError = ScanError.scan_failed;
                } else {
                    scanError = ScanError.scan_authenticate_fail;
                }
            } else {
                scanError = ScanError.scan_failed;
            }
            errorAction = "ERR_SCAN_FAIL";
            errorLabel = message;
        }

        @Override
        public void onFileStored(int id, String filePath) {
            StubLogger.logDebug(TAG, "onFileStored(" + id + "," + filePath + ")");
            File file = new File(filePath);
            // Files are appended in the order the service reports them; the list is created fresh
            // in startScan.
            scannedFiles.add(Uri.fromFile(file));
        }

        @Override
        public void onPaused(int id, String reason) {
            StubLogger.logDebug(TAG, "onPaused(" + id + "," + reason + ")");
        }

        @Override
        public void onResumed(int id) {
            StubLogger.logDebug(TAG, "onResumed(" + id + ")");
        }

        @Override
        public void onStarted(int id) {
            StubLogger.logDebug(TAG, "onStarted(" + id + ")");
        }
    }

    private void startScan(IScanCapability capability) {
        IScanParameters parameters = scanner.createParameters();
        // scannedFiles is reset only when every parameter was accepted. Vendor plugins receive an
        // extra 120 argument in the scan call.
        if (applyScanParameters(capability, parameters)) {
            scannedFiles = new ArrayList<>();
            if (isNonVendorDevice()) {
                scanId = scanner.scan(parameters, new ScanStatusHandler());
            } else {
                scanId = scanner.scan(parameters, new ScanStatusHandler(), 120L);
            }
        }

    }

    private boolean supportsAutoSize(IScanCapability capability) {
        return (capability.scanSizes().contains("Auto"));
    }

    @Override
    protected void notifyResult(ScanError error) {
        // The last argument stays null unless a certificate or hostname check failed during this
        // task.
        resultHandler.report(error, scannedFiles, printer, failureMessage, certVerifier.getCertError());
    }

    // --> Generate TargetNetworkPrinter
    // --> Determine OID
    // --> Determine compatibility to selected format
    // --> resolve InetSocketAddress
    // --> Determine scan function (FTP-based scanner or vendor plugin scanner)
    // --> wait until the scan has finished
    @Override
    protected ScanError performScan( final Context context, final InetSocketAddress target, final ScanSettings desiredSettings, final DeviceManager2 devices ) {

        // Builds a fresh network printer from the saved device solely to read its system OID; a
        // null OID is treated as the printer not answering.
        final PrinterInfo2 oldDevice = devices.getDevice();
        final NetworkPrinterFactory factory = new NetworkPrinterFactory( context, oldDevice.getIpAddress(), oldDevice.getPrintPort(), oldDevice.getQueue(), oldDevice.getPrintMethod());
        TargetNetworkPrinter device = new TargetNetworkPrinter(factory, oldDevice.getSnmpMethod(),true);
        String oid = device.getSysOid();

        if ( oid != null )
        {
            // DW output is refused unless DeviceManager2 recognises the OID.
            if ( ! DeviceManager2.isBrotherOid(oid) && desiredSettings.getFileType().equals(FileFormat.DW) )
            {
                return ScanError.scan_xdw_not_supported;
            }

        } else {
            return ScanError.printer_not_responded;
        }

        // This check comes after the OID query, which uses the saved IP address rather than the
        // resolved target.
        if ( target == null ) {
            errorAction = "ERR_RESOLVE_ADDRESS_FAILED";
            errorLabel = devices.getDevice().getSelectBy().getDisplayName();
            return ScanError.resolve_address_failed;
        }

        final String printerIP = target.getAddress().getHostAddress();
        // Set before requesting the scanner, because onScanner reads the settings when the service
        // delivers the scanner.
        this.scanSettings = desiredSettings;

        // scan_processing is the waiting marker; the callbacks replace it with a final result.
        scanError = ScanError.scan_processing;
        try {
            // Non-vendor functions connect on the device's HTTP and HTTPS ports with this task's
            // trust manager, hostname verifier and client certificate. Vendor plugins connect on
            // port 80 without them.
            if ( isNonVendorDevice() ) {

                if ( CScanService.getScanner(scanFunctionId,
                        printerIP,
                        oldDevice.getHttpPort(),
                        oldDevice.getHttpsPort(),
                        this, 5L,
                        certVerifier.createTrustManager(context),
                        certVerifier.createHostnameVerifier(context),
                        AppPreferences.getClientCertificate()) == false )
                {
                    errorAction = "ERR_GET_SCANNER";
                    return ScanError.scan_failed;
                }
            } else {
                if ( CScanService.getScanner( scanFunctionId,
                        printerIP,
                        80,
                        this, 5L ) == false )
                {
                    errorAction = "ERR_GET_SCANNER";
                    return ScanError.scan_failed;
                }
            }
        }catch ( IllegalArgumentException ill ){
            // The service signals an unusable function ID or address by throwing
            // IllegalArgumentException, which is reported as scan_not_supported.
            return ScanError.scan_not_supported;
        }
        ScanError ret;
        // wait until the status listener reports a final state
        while ( (ret = scanError) == ScanError.scan_processing) {
            try {
                Thread.sleep(1000 );
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        // Conversion runs only after a successful scan that requested JFIF.
        if ( ret == ScanError.no_error && jfifConverted ) {
            convertScannedFiles();
        }
        if ( scanner != null ) {
            CScanService.releaseScanner(scanner);
            this.scanner = null;
        }

        ret = scanError;
        return ret;
    }

    @Override
    public final void cancel()
    {
        // Stops only a scan that has an id, and clears the id so a second call does nothing.
        setCancelled( false );
        if ( scanner != null ) {
            if ( scanId != 0 ) {
                scanner.cancel( scanId );
                scanId = 0;
            }
        }
    }
    /**
     * Credentials come from preferences only when authentication is enabled. An empty ID or
     * password is sent as null, which gives four combinations; with authentication disabled, all
     * three operator arguments are null.
     */
    protected void setAuthInfo( final IScanner scanner )
    {
        String authId = "";
        String authPasswd = "";

        final boolean has_auth    = AppPreferences.getBoolean(AppPreferences.KEY_AUTH_ENABLED, Boolean.FALSE);
        if ( has_auth )
        {
            authId              = AppPreferences.getString(AppPreferences.KEY_AUTH_ID,"");
            authPasswd          = AppPreferences.getString(AppPreferences.KEY_AUTH_PASSWORD,"");
        }

        //setting device authentication
        if( !authId.isEmpty() && !authPasswd.isEmpty() ) {
            scanner.deviceAuthentication().setOperator(authId, null, authPasswd);
            Log.d(TAG, "setAuthInfo: ID, pass");
        }else if( !authId.isEmpty() && authPasswd.isEmpty() ){
            scanner.deviceAuthentication().setOperator(authId, null,null);
            Log.d(TAG, "setAuthInfo: ID, null");
        }else if( authId.isEmpty() && !authPasswd.isEmpty() ){
            scanner.deviceAuthentication().setOperator(null, null,authPasswd);
            Log.d(TAG, "setAuthInfo: null, pass");
        }else{
            scanner.deviceAuthentication().setOperator(null, null,null);
            Log.d(TAG, "setAuthInfo: null, null");
        }
    }
    /**
     * A device that offers "Auto" gets that size with no direction set. Otherwise A4 maps to
     * "ISO-A4" and every other paper size to "NA-8.5x11", followed by short-edge-feed direction.
     * Any setter that does not return OK makes the result false.
     */
    boolean applyScanSize(boolean supportsAutosize, PaperSize stgSize, IScanParameters parameters )
    {
        if (supportsAutosize) {
            return parameters.setScanSize("Auto") == IParameters.ESettingResult.OK;
        } else {
            if (stgSize.equals(PaperSize.A4)==true) { //A4
                if ( parameters.setScanSize("ISO-A4") != IParameters.ESettingResult.OK ) {
                    return false;
                }
            } else {
                if ( parameters.setScanSize("NA-8.5x11") != IParameters.ESettingResult.OK ) {
                    return false;
                }
            }
            return parameters.setScanDirection("SEF") == IParameters.ESettingResult.OK;
        }
    }
    @Override
    protected void setScanError( ScanError result )
    {
        super.setScanError(result);
    }
    /**
     * The null check means the scanner is released at most once, even if performScan already
     * released it.
     */
    @Override
    protected void releaseScanner()
    {
        super.releaseScanner();
        if ( scanner != null )
        {
            CScanService.releaseScanner(scanner);
            scanner = null;
        }
    }

    @Override
    public void onScanner(IScanner scanner) {
        // Only a non-null scanner triggers authentication and the scan start; startScan relies on
        // this field being set first.
        this.scanner = scanner;
        if ( scanner != null ){
            IScanCapability capability = scanner.capability();
            setAuthInfo(this.scanner );
            startScan( capability );
        }

    }

    @Override
    public void onScannerFailed(String message) {
        errorLabel = message;
        // printer_not_responded is the default and stays in place for every message that sets only
        // errorAction or matches nothing.
        scanError = ScanError.printer_not_responded;
        if ( message.equals("The operation is not supported on the device.") ) {
            scanError = ScanError.scan_not_supported;
            errorAction = "ERR_NOT_IMPLEMENTED";
        } else if ( message.equals("The connection timed out.") ) {
            scanError = ScanError.scan_fail_to_connect;
            errorAction = "ERR_TIMED_OUT";
        } else if ( message.contains("The certificate is invalid.") ) {
            // The certificate message is matched by substring, and certVerifier tells a rejected
            // certificate apart from a rejected hostname.
            scanError = certVerifier.getScanError();
            errorAction = "ERR_INVALID_CERTIFICATE";
        } else if ( message.equals("Could not connect to the device.") ) {
            errorAction = "ERR_CANNOT_CONNECT_TO_SERVER";
        } else if ( message.equals("There is no content on the device.") ) {
            errorAction = "ERR_NO_CONTENT";
        } else if ( message.equals("Some invalid parameters were specified.") ) {
            errorAction = "ERR_BAD_REQUEST";
        } else if ( message.equals("The authorization failed.") ) {
            scanError = ScanError.scan_authenticate_fail;
            errorAction = "ERR_UNAUTHORIZED";
        } else if ( message.equals("The target component is not found.") ) {
            errorAction = "ERR_NOT_FOUND";
        } else if ( message.equals("The method is not allowed.") ) {
            errorAction = "ERR_METHOD_NOT_ALLOWED";
        } else if ( message.equals("An internal server error occurred.") ) {
            errorAction = "ERR_INTERNAL_SERVER_ERROR";
        } else if ( message.equals("The operation is not available temporarily.") ) {
            errorAction = "ERR_SERVICE_UNAVAILABLE";
        } else if ( message.equals("Could not convert file format.") ) {
            errorAction = "ERR_CANNOT_CONVERT_FILE_FORMAT";
        } else if ( message.equals("Could not store the file.") ) {
            errorAction = "ERR_CANNOT_STORE_FILE";
        } else if ( message.equals("The operation failed by an unexpected reason.") ) {
            errorAction = "ERR_OTHERS";
        }
        StubLogger.logDebug( TAG, "onScannerFailed(" + message+") -> _errorLabel=" + errorLabel + ", _scanError=" + scanError + ", _errorAction=" + errorAction);
    }
}
