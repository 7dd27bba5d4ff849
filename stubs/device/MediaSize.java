/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package device;

/** Sizes of an original. */
public enum MediaSize {
    A3,
    A4,
    A5,
    A6,
    JISB4,
    JISB5,
    JPPostcard,
    Ledger,
    Legal,
    Letter,
    Photo3_5x5
}
