/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package connector;

import java.util.EnumSet;
import java.util.Set;

import device.DeviceInfo;
import device.Region;

/** A device found by discovery: its maker, what it can do, and what it reports about itself. */
public class CapabilityRecord {
    public enum Kind {
        Scan
    }

    private final String manufacturer;
    private final Set<Kind> kinds;
    private final DeviceInfo device;

    public CapabilityRecord(String manufacturer, Set<Kind> kinds, DeviceInfo device) {
        this.manufacturer = manufacturer;
        this.kinds = kinds.isEmpty() ? EnumSet.noneOf(Kind.class) : EnumSet.copyOf(kinds);
        this.device = device;
    }

    public boolean supports(Kind kind) {
        return kinds.contains(kind);
    }

    /** A connector to the device for use in the region; null when it can't be used there. */
    public Connector validate(Region region) {
        return region == null ? null : new Connector(device);
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
