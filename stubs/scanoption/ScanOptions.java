/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package scanoption;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import device.ColorMode2;
import device.DuplexMode;
import device.MediaSize;
import device.Resolution;

/** The scan settings that a device offers. */
public class ScanOptions {
    public final List<ColorMode2> colorModes = new ArrayList<>();
    public final List<ScanMode> scanModes = new ArrayList<>();
    public final List<DuplexMode> duplexModes = new ArrayList<>();
    public final List<Resolution> resolutions = new ArrayList<>();
    public final List<ScanFeature> scanFeatures = new ArrayList<>();
    public final Map<ScanSource, List<MediaSize>> documentSizes = new EnumMap<>(ScanSource.class);
}
