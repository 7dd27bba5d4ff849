package printformat;

/**
 * A class that represent print quality of an object to print.<br>
 * { {@link #Gradation} | {@link #Fineness} }
 * @see PrintJob2#startJob(PrintSettings2)
 *
 */
public enum PrintQuality {
    /**
     * Gradation quality.
     */
    Gradation,

    /** Fineness quality. */
    Fineness,

}
