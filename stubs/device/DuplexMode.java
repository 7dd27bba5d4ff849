/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package device;

/** One-sided, or two-sided bound on the long or the short edge. */
public enum DuplexMode {
    Simplex,
    FlipOnLongEdge,
    FlipOnShortEdge
}
