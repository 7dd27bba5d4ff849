package printformat;

/**
 * A class that represent color mode of an object to print.<br>
 * { {@link #GrayScale} | {@link #Color} }
 * @see PrintJob2#startJob(PrintSettings2)
 *
 */
public enum ColorMode2 {

    /** Gray scale color. */
    GrayScale,

    /** Full color. */
    Color,

}
