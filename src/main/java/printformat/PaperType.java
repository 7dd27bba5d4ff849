package printformat;

/**
 * A class that represent paper type to print.<br>
 * { {@link #PLAIN} | {@link #BOND} | {@link #BONDS2} }
 * @see PrintJob2#startJob(PrintSettings2)
 *
 */
public enum PaperType {

    /** Plain paper. */
    PLAIN,

    /** Bond paper. */
    BOND,

    /** Bonds2 paper. */
    BONDS2,

}
