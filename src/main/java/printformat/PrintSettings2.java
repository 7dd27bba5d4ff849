package printformat;

/**
 * A class that represent all print settings.
 */
public class PrintSettings2 {
    /**
     * Fields are public and may be set to null, which the switch statements in startJob would
     * throw on.
     */
    public PaperSize paperSize;
    public PaperType paperType;
    public DuplexMode duplexMode;
    public ColorMode2 colorMode;
    public PrintQuality quality;

    /** Copies. */
    public int copies;

    /**
     * Passed to the native start call as the page offset.
     */
    public int startOffset;

    public PrintSettings2() {
        paperSize = PaperSize.A4;
        paperType = PaperType.PLAIN;
        duplexMode = DuplexMode.Simplex;
        colorMode = ColorMode2.GrayScale;
        quality = PrintQuality.Gradation;
        copies = 1;
        startOffset = 0;
    }
}
