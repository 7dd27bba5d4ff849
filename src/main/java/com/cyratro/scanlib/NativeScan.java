/*
 * Connects Java callers to the ffscanlib native scanner library. The public methods store the
 * caller's callback in a field and then start a native request by device address. Results come
 * back through the private callback methods, which translate status codes and forward them to
 * whichever callback is stored. Each field keeps only the latest callback, so a new request
 * replaces the listener of an earlier one.
 */
package com.cyratro.scanlib;

import app.scanner.CapabilityCallback;
import app.scanner.ScanCallback;
import app.scanner.ScanCapabilities;

public class NativeScan {
    /**
     * Codes matched against nStatus in the callbacks below.
     */
    private final int SCANCB_SUCCESS = 0;
    private final int SCANCB_FAIL = 1;
    private final int SCANCB_PROGRESS = 2;

    /**
     * Replaced by each start request; while null, scan results are dropped.
     */
    private ScanCallback mScanCallback = null;
    private CapabilityCallback mDeviceInfoCallback = null;

    private native int getCapabilityFromIP(String sIP);
    private native int startScanFromIP(String devIP, int dpi, int colorMode, int imageSrc, int pageSize, int duplex, String fileName);

    public native void    cancelScan();

    /**
     * The callback is stored before the native call so a result reported during that call can
     * reach it.
     */
    public int getCapabilityFromAddress(String ip, CapabilityCallback deviceinfoCallback){
        mDeviceInfoCallback = deviceinfoCallback;
        return getCapabilityFromIP(ip);
    }

    public int startScanFromAddress(String ip, int dpi, int colorMode, int scanSrc, int pageSize, int duplex, String fileName, ScanCallback mScanCallback){
        this.mScanCallback = mScanCallback;
        return startScanFromIP(ip, dpi, colorMode, scanSrc, pageSize, duplex, fileName);
    }

    /**
     * Builds ScanCapabilities from two codes. On a non-success status, an empty object is passed
     * along with that status. Otherwise the defaults are flatbed, ADF, grayscale and auto size,
     * with no duplex or colour, and limits of 8500 by 11690. A pc_size of 1 raises the limits to
     * 11690 by 16534. A pc_format of 1 or 2 then copies those same two numbers into the resolution
     * fields and enables duplex, and 2 also enables colour. Any other pc_format leaves both
     * resolutions at 0. For example, pc_size 0 with pc_format 2 gives duplex and colour with
     * resolution 8500 to 11690.
     */
    private void onGetCapabilityCallBack(int nStatus, int pc_size, int pc_format ) {
        if(mDeviceInfoCallback != null) {
            ScanCapabilities dsCapabilities = new ScanCapabilities();
            if(nStatus != SCANCB_SUCCESS) {
                mDeviceInfoCallback.getCapabilityFinished(dsCapabilities, nStatus);
                return;
            }
            //All scanner device is support flatbed, ADF and auto size.
            dsCapabilities.supportsFlatbed = true;
            dsCapabilities.supportsAdf = true;
            dsCapabilities.supportsDuplex = false;
            dsCapabilities.supportsColor = false;
            dsCapabilities.supportsGrayscale = true;
            dsCapabilities.supportsAutoSize = true;
            dsCapabilities.maxWidth = 8500;
            dsCapabilities.maxHeight = 11690;
            dsCapabilities.minResolution = 0;
            dsCapabilities.maxResolution = 0;

            if(pc_size == 1) {
                dsCapabilities.maxWidth = 11690;
                dsCapabilities.maxHeight = 16534;

                if (pc_format == 1) {
                    dsCapabilities.minResolution = 11690;
                    dsCapabilities.maxResolution = 16534;
                    dsCapabilities.supportsDuplex = true;
                    dsCapabilities.supportsColor = false;
                }
                else if (pc_format == 2) {
                    dsCapabilities.minResolution = 11690;
                    dsCapabilities.maxResolution = 16534;
                    dsCapabilities.supportsDuplex = true;
                    dsCapabilities.supportsColor = true;
                }
            } else {
                if (pc_format == 1) {
                    dsCapabilities.minResolution = 8500;
                    dsCapabilities.maxResolution = 11690;
                    dsCapabilities.supportsDuplex = true;
                    dsCapabilities.supportsColor = false;
                }
                else if (pc_format == 2) {
                    dsCapabilities.minResolution = 8500;
                    dsCapabilities.maxResolution = 11690;
                    dsCapabilities.supportsDuplex = true;
                    dsCapabilities.supportsColor = true;
                }
            }

            mDeviceInfoCallback.getCapabilityFinished(dsCapabilities, nStatus);
        }
    }

    private void onScanCallBack(int nStatus, int nPageCount){
        if(mScanCallback != null){
            if(nStatus == SCANCB_SUCCESS) mScanCallback.scanSucceeded();
            if(nStatus == SCANCB_FAIL) mScanCallback.scanFailed(nPageCount);
            // nPageCount is forwarded unchanged on failure but scaled on progress, so 50000
            // becomes 0.5.
            if(nStatus == SCANCB_PROGRESS) mScanCallback.scanProgress((double)nPageCount/100000);
        }
    }

    private void onScanFileCallBack(String fileName) {
        if(mScanCallback != null){
            mScanCallback.scanPageFinished(fileName);
        }
    }

    static {
        System.loadLibrary("ffscanlib");
    }
}
