/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package scanoption;

/** How a page is read: a normal scan, or aligned to a corner. */
public enum ScanFeature {
    NORMAL_SCAN,
    CORNER_SCAN
}
