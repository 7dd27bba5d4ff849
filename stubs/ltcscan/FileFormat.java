/*
 * Stand-in for the vendor scan SDK "ltcscan" (not served by any registry here), called from
 * moral/CLTC*. It drives a scanner device, which is not rebuilt: see ScanLibrary.
 */
package ltcscan;

/** Format of the page files that a scan writes. */
public enum FileFormat {
    JPEG
}
