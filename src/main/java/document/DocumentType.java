package document;

/** The kind of content a print job holds: images drawn by the app, or a document sent as it is. */
public enum DocumentType {
    IMAGE,
    PDF,
    XDW,
    XBD
}
