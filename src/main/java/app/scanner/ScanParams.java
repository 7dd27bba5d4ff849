/*
 * Mutable scan settings handed to ScanController.startScan. Every field has a default except
 * ipAddress, which startScan requires to be non-empty.
 */
package app.scanner;

public class ScanParams {
    public PaperSize paperSize = PaperSize.A4;
    public Resolution resolution = Resolution._200dpi;
    public SourceType source = SourceType.Platen_glass;
    public ColorMode colorMode = ColorMode.FullColor;
    public FileFormat fileFormat = FileFormat.JPEG;
    public String ipAddress = null;
}
