/*
 * Drives a NativeScan instance. startScan checks the scanner address and the output folder, turns
 * the ScanParams enums into the integer codes the native call takes, and starts a scan that
 * reports through the stored callback. cancel forwards to the native scanner at most once per
 * scan, since only startScan clears the cancelled flag. checkCapability runs a capability query
 * for one address.
 */
package app.scanner;

import android.util.Log;

import com.cyratro.scanlib.NativeScan;

public class ScanController {
    private NativeScan nativeScanner;
    /**
     * Set by cancel and cleared at the start of each startScan, so cancelScan reaches the native
     * side once per scan.
     */
    private boolean cancelled = false;
    private final byte defaultSource = 0x00;
    private final byte defaultResolution = 0x01;
    private final byte defaultColorMode = 0x01;
    private final byte defaultPaperSize = 0x00;
    private final byte defaultFileFormat = 0x00;
    private final byte defaultDuplex = 0x01;
    private final byte defaultDpiCode = 0x02;
    private final byte defaultFlag = 0x01;
    /**
     * Kept from the last startScan that received a non-null callback, and passed to the native
     * scan.
     */
    private ScanCallback callback;
    private String formatTag = "PrintFormat";

    public ScanController(){
        nativeScanner = new NativeScan();
    }

    public void cancel(){
        if (!cancelled) {
            cancelled = true;
            nativeScanner.cancelScan();
        }
    }

    /**
     * Returns true when the native query returns a non-negative code.
     */
    public boolean checkCapability(String ipAddr, CapabilityCallback callback){
        return nativeScanner.getCapabilityFromAddress(ipAddr, callback) >= 0;
    }

    public boolean startScan(String outDir, ScanCallback callback, ScanParams scanParams){
        Log.d("startScanFromAddress","Scan Library Versoin(aar): V1.001");
        // Cleared before validation, so a cancel from an earlier scan doesn't block cancelling
        // this one, even when validation then fails.
        cancelled  = false;
        String address = scanParams.ipAddress;
        // A validation failure only logs and returns false, and the native scanner is never
        // called.
        if (address == null || address.isEmpty()){
            Log.d("startScanFromAddress","IP is invalid");
            return false;
        }
        if (outDir == null || outDir.isEmpty()){
            Log.d("startScanFromAddress","mPrintFormatParam.OutputFilePath is invalid");
            return false;
        }
        // Each enum becomes a native code. For example, LETTER, GrayScale, DADF_duplex and _300dpi
        // give paper 1, color 0, source 2 and dpi 300, while any other value takes the default
        // branch. A null enum field throws NullPointerException at its switch.
        int bPaperSize;
        switch (scanParams.paperSize){
            case LETTER:
                bPaperSize = 1;
                break;
            default:
                bPaperSize = 0;
                break;
        }
        int bColorMode;
        switch (scanParams.colorMode){
            case GrayScale:
                bColorMode = 0;
                break;
            default:
                bColorMode = 1;
                break;
        }
        int bSource;
        switch (scanParams.source){
            case DADF_simplex:
                bSource = 1;
                break;
            case DADF_duplex:
                bSource = 2;
                break;
            default:
                bSource = 0;
                break;
        }
        int dpiCode;
        switch (scanParams.resolution){
            case _300dpi:
                dpiCode = 300;
                break;
            default:
                dpiCode = 200;
                break;
        }
        // A null callback keeps the one from an earlier scan, which may itself be null, and the
        // initial 0 progress goes only to a newly given callback.
        if (callback != null){
            this.callback = callback;
            callback.scanProgress(0);
        }
        // Success means the native call returned zero or more.
        int nRet = nativeScanner.startScanFromAddress(scanParams.ipAddress, dpiCode, bColorMode, bSource, bPaperSize, 1, outDir, this.callback);
        return nRet >= 0;
    }
}
