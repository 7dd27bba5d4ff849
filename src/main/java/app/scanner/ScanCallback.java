/*
 * Receives a scan's progress, each finished page's file name, and the final success or an error
 * code.
 */
package app.scanner;

public abstract class ScanCallback {
    public abstract void scanProgress(double progress);
    public abstract void scanSucceeded();
    public abstract void scanFailed(int errorCode);
    public abstract void scanPageFinished(String filename);
}
