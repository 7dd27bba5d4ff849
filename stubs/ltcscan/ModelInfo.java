/*
 * Stand-in for the vendor scan SDK "ltcscan" (not served by any registry here), called from
 * moral/CLTC*. It drives a scanner device, which is not rebuilt: see ScanLibrary.
 */
package ltcscan;

/** A scanner's capability as the device reports it; sizes in thousandths of an inch. */
public class ModelInfo {
    public boolean grayscaleSupported;
    public boolean fullColorSupported;
    public boolean adfSupported;
    public boolean duplexSupported;
    public boolean resolution200Supported;
    public boolean resolution300Supported;
    public int maxScanWidth;
    public int maxScanHeight;
    public int maxAdfScanWidth;
    public int maxAdfScanHeight;
}
