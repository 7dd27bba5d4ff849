/*
 * Stand-in for the vendor scan SDK "ltcscan" (not served by any registry here), called from
 * moral/CLTC*. It drives a scanner device, which is not rebuilt: see ScanLibrary.
 */
package ltcscan;

/** Where the original is read: the duplex or simplex document feeder, or the platen glass. */
public enum FeedMode {
    DADF_duplex,
    DADF_simplex,
    Platen_glass
}
