package document;

/** The data format a print job is sent in: a page description language, or the document itself. */
public enum DocumentFormat {
    PCL,
    HBPL,
    PDF,
    XDW,
    XBD,
    Unknown
}
