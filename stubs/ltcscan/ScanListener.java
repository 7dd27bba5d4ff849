/*
 * Stand-in for the vendor scan SDK "ltcscan" (not served by any registry here), called from
 * moral/CLTC*. It drives a scanner device, which is not rebuilt: see ScanLibrary.
 */
package ltcscan;

/** Receives the progress and the end of a scan started by ScanLibrary.scan. */
public interface ScanListener {
    void scanSucceeded();

    void scanFailed(int errorCode);

    void scanProgress(double progress);

    void scanPageFinished(String imageFilePath);
}
