/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package scanjob;

import java.io.File;

/** Receives a scan job's pages, written as files into its folder, and its progress. */
public abstract class ImageReceiver {
    private final File folder;

    public ImageReceiver(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    public abstract void onImageReadToFile(String fileName, int imageIndex);

    public abstract void onNotifyProcessAlive();

    public abstract void onUpdateProcessProgress(int progressPercent);
}
