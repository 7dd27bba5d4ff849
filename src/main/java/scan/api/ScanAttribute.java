/*
 * Lists scan job attributes, each constant keeping a label string set at construction; scan
 * setting labels share the ScanParameter_ prefix, e.g. COLORMODE holds ScanParameter_ColorMode.
 */
package scan.api;

public enum ScanAttribute {
    VERSION("Version"),
    JOBTYPE("JobType"),
    DEVICETYPE("DeviceType"),
    COLORMODE("ScanParameter_ColorMode"),
    FILEFORMAT("ScanParameter_FileFormat"),
    RESOLUTION ("ScanParameter_Resolution"),
    DUPLEXDOCUMENTFEED ("ScanParameter_DuplexDocumentFeed"),
    SCANSZDIR ("ScanParameter_ScanSzDir"),
    IMAGEMODESIZE ("ScanParameter_ImageModeSize"),
    IMAGEMODE ("ScanParameter_ImageMode"),
    BLANKIMAGESKIP ("ScanParameter_BlankImageSkip"),
    HEADPOSITION ("ScanParameter_HeadPosition"),
    BACKGROUNDREMOVE ("ScanParameter_BackgroundRemove"),
    SCANDIRECTION ("ScanParameter_ScanDirection");

    private String label;
    ScanAttribute(String label) {
        this.label = label;
    }
}
