/*
 * Connects to a scanner by starting the scan library with a callback and blocking until that
 * callback delivers the device capability or the timeout runs out. The callback's
 * getCapabilityFinished is the only handler that does any work: it stores the capability and sets
 * the flag that getScanner polls, or records the error code that getScanner turns into a failure
 * reason. On success the scanner name, library and capability are handed to COPSScanner.
 */
package moral;

import android.os.SystemClock;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import com.elsadex.scan.FWKCommunication.ScannerState.ScanLibError;

import scan.core.ScanCallback;
import scan.core.ScanCapability;
import scan.core.ScanManager;

class COPSScanService implements IScanServicePlugin {
    
    private ScanManager mScanLib;
    private ScanCapability mCapability;
    private ScanLibError mErrorCode;
    private boolean mGetCapability;
    private StringBuffer mFailureReason;

    @Override
    public IPluginScanner getScanner(final String scannerNamespace, final String scannerName,
                                     final int portNumber,
                                     final long timeoutSeconds,
                                     final StringBuffer failureReason) {
        mFailureReason = failureReason;
        mGetCapability = false;
        long restTimeout = timeoutSeconds * 1000L;

        // Obtain the scan library and request the capability.
        mScanLib = ScanManager.getInstance();
        // The code returned here is kept so that a failure can be reported even if the callback
        // never arrives; an error from the callback overwrites it.
        mErrorCode = mScanLib.startScan(scannerName, new FSFLStatusListener());

        boolean timeoutFinish = false;
        // Polls once a second; e.g. a 5-second timeout gives 5000 ms and at most five sleeps.
        // Because the check follows the sleep, a timeout of zero still sleeps once.
        while (!timeoutFinish) {
            if (mGetCapability) {
                break;
            }

            SystemClock.sleep(1000);
            restTimeout -= 1000;

            if (restTimeout <= 0) {
                timeoutFinish = true;
            }
        }

        // The reason is appended to the caller's buffer rather than replacing its contents, and
        // null is returned.
        if (!mGetCapability) {
            CLog.e("Failed to get scanner : " + mErrorCode);
            if (mErrorCode == ScanLibError.kFSFLSCAN_LIB_DEVICE_NOT_SUPPORTED) {
                mFailureReason.append("The operation is not supported on the device.");
            } else {
                mFailureReason.append("The operation failed by an unexpected reason.");
            }
            return null;
        }
        return new COPSScanner(scannerName, mScanLib, mCapability);
    }

    @Override
    public IPluginScanner getScanner(final String scannerNamespace, final String scannerName,
                                     final int portNumber, final int portNumberFallback,
                                     final long timeoutMillis,
                                     final TrustManager customTrustManager,
                                     final HostnameVerifier customHostnameVerifier,
                                     final boolean customVerification,
                                     final StringBuffer failureReason) {
        throw new UnsupportedOperationException("Doesn't support SSL.");
    }

    private class FSFLStatusListener implements ScanCallback {
        @Override
        public void scanProgress(double progressRate) {
            // This listener handles only capability retrieval; scan progress and results are not
            // delivered through it.
            throw new UnsupportedOperationException("Doesn't support delegate scan progress.");
        }

        @Override
        public void scanPageFinished(String fileName) {
            throw new UnsupportedOperationException("Doesn't support delegate scan page finished.");
        }

        @Override
        public void getCapabilityFinished(ScanCapability capability, ScanLibError errorCode) {
            // Success needs both a non-null capability and the no-error code; if either check
            // fails, the capability is cleared and the error is kept for getScanner.
            if (capability != null && errorCode == ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
                mGetCapability = true;
                mCapability = capability;
            } else {
                mCapability = null;
                mErrorCode = errorCode;
                CLog.e("error code of get capability : " + errorCode);
            }
        }

        @Override
        public void scanFailed(ScanLibError errorCode) {
            throw new UnsupportedOperationException("Doesn't support delegate scan failed.");
        }

        @Override
        public void scanSucceeded() {
            throw new UnsupportedOperationException("Doesn't support delegate scan succeeded.");
        }
    }
}
