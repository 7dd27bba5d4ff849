package app.model;

/**
 * The scan family of a printer model: the three vendor scan SDKs, FTP scan, the web-service
 * (MORAL) scan of the app's own makers, or not supported.
 */
public enum ModelType {
    BSdk,
    OSdk,
    LSdk,
    Ftp,
    Standard,
    NotSupported
}
