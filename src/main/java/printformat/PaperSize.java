package printformat;

/**
 * A class that represent paper size to print.<br>
 * { A4 | A3 | A5 | B4 | B5 | LETTER | LEGAL_14 | LEDGER | Postcard2 }
 * @see PrintJob2#startJob(PrintSettings2)
 *
 */
public enum PaperSize {

    /** A4 paper size. */
    A4,

    /** A3 paper size. */
    A3,

    /** A5 paper size. */
    A5,

    /** B4 paper size. */
    B4,

    /** B5 paper size. */
    B5,

    /** Letter paper size. */
    LETTER,

    /** Legal 14-inches paper size. */
    LEGAL_14,

    /** Ledger paper size. */
    LEDGER,

    /**
     * Maps to native paper code 13 in PrintJob2.
     */
    Postcard2,

}
