package printformat;

/**
 * A class that represent duplex mode of an object to print.<br>
 * { {@link #Simplex} | {@link #ShortEdge} | {@link #LongEdge} }
 * @see PrintJob2#startJob(PrintSettings2)
 *
 */
public enum DuplexMode {

    /** Simplex. */
    Simplex,

    /** Duplex Short edge. */
    ShortEdge,

    /** Duplex Long edge. */
    LongEdge,

}
