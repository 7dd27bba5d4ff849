/*
 * Plain holder of a scanner's reported features and limits. The Boolean flags stay null until they
 * are set.
 */
package app.scanner;

public class ScanCapabilities {
    public Boolean supportsFlatbed;
    public Boolean supportsAdf;
    public Boolean supportsDuplex;
    public Boolean supportsColor;
    public Boolean supportsGrayscale;
    public Boolean supportsAutoSize;

    public int maxWidth;
    public int maxHeight;
    public int minResolution;
    public int maxResolution;

}
