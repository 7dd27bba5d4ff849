/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package scanjob;

import device.ColorMode2;
import device.DuplexMode;
import device.MediaSize;
import device.Resolution;

import scanoption.ScanFeature;
import scanoption.ScanMode;

/** What one scan job asks of the device. */
public class JobParameters {
    public ScanFeature scanFeature;
    public ColorMode2 colorMode;
    public MediaSize mediaSize;
    public DuplexMode duplexMode;
    public ScanMode scanMode;
    public Resolution resolution;
    public boolean borderless;
    public boolean cornerAlignment;
    public boolean fixedOrientation;
}
