/*
 * Stand-in for the vendor scan SDK "ltcscan" (not served by any registry here), called from
 * moral/CLTC*. It drives a scanner device, which is not rebuilt: see ScanLibrary.
 */
package ltcscan;

/** What one scan asks of the device; the page files go to fileStoragePath. */
public class ScanParameters {
    public ColorMode colorMode;
    public MediumSize mediumSize;
    public FeedMode feedMode;
    public Resolution resolution;
    public String fileStoragePath;
    public FileFormat fileFormat;
}
