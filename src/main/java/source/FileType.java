package source;

/** The kind of file a print or upload job was started with. */
public enum FileType {
    Unknown,
    PDF,
    Image,
    XDW,
    XBD,
    Word,
    Excel,
    PowerPoint,
    RTF,
    TIFF,
    QRCode,
    Camera
}
