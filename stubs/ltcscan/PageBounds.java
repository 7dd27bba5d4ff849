/*
 * Stand-in for the vendor scan SDK "ltcscan" (not served by any registry here), called from
 * moral/CLTC*. It drives a scanner device, which is not rebuilt: see ScanLibrary.
 */
package ltcscan;

/** Receives the answer to ScanLibrary.getCapability: the capability and 0, or null and an error code. */
public interface PageBounds {
    void getCapabilityFinished(ModelInfo capability, int errorCode);
}
