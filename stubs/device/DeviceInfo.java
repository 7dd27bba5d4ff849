/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package device;

import scanoption.ScanOptions;

/** What a device reports about itself: its model name and its scan options. */
public class DeviceInfo {
    public String modelName;
    public final ScanInfo scanInfo = new ScanInfo();

    public static class ScanInfo {
        public ScanOptions options = new ScanOptions();
        public boolean documentSizeAutoDetect;
    }
}
