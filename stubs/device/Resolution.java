/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package device;

/** A resolution in dots per inch, across and down. */
public final class Resolution {
    public final int horizontal;
    public final int vertical;

    public Resolution(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resolution && ((Resolution) o).horizontal == horizontal && ((Resolution) o).vertical == vertical;
    }

    @Override
    public int hashCode() {
        return horizontal * 31 + vertical;
    }

    @Override
    public String toString() {
        return horizontal + "x" + vertical;
    }
}
