/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package device;

/** Colour mode of a scan. */
public enum ColorMode2 {
    BlackAndWhite,
    Grayscale,
    FullColor
}
