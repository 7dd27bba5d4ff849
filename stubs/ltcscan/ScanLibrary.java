/*
 * Stand-in for the vendor scan SDK "ltcscan" (not served by any registry here), called from
 * moral/CLTC*. The SDK talks to a scanner device, which is not rebuilt and does not exist on this
 * machine: a request is accepted as the SDK accepts it, and its answer, on the SDK's own thread, is
 * what a device that does not answer gives: ERROR_NO_RESPONSE (ERROR_CANCELED for a scan cancelled
 * first). No capability and no page is ever made up.
 */
package ltcscan;

public class ScanLibrary {

    /** The device at the address did not answer. */
    public static final int ERROR_NO_RESPONSE = 1;
    /** The scan was cancelled. */
    public static final int ERROR_CANCELED = 2;

    private boolean scanning;
    private boolean cancelRequested;

    /** Asks the device at ipAddress for its capability; false when the request can't be made. */
    public boolean getCapability(final String ipAddress, final PageBounds callback) {
        if (ipAddress == null || ipAddress.isEmpty() || callback == null) {
            return false;
        }
        new Thread(() -> callback.getCapabilityFinished(null, ERROR_NO_RESPONSE), "ltcscan-capability").start();
        return true;
    }

    /** Starts a scan on the device at ipAddress; false when it can't start (bad request, or a scan running). */
    public synchronized boolean scan(final String ipAddress, final ScanListener listener, final ScanParameters parameters) {
        if (ipAddress == null || ipAddress.isEmpty() || listener == null || parameters == null || scanning) {
            return false;
        }
        scanning = true;
        cancelRequested = false;
        new Thread(() -> {
            int errorCode;
            synchronized (ScanLibrary.this) {
                errorCode = cancelRequested ? ERROR_CANCELED : ERROR_NO_RESPONSE;
                scanning = false;
            }
            listener.scanFailed(errorCode);
        }, "ltcscan-scan").start();
        return true;
    }

    /** Cancels the running scan, if any. */
    public synchronized void cancelScan() {
        if (scanning) {
            cancelRequested = true;
        }
    }
}
