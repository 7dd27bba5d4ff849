/*
 * Scan resolutions; ScanController sends _300dpi as 300 and _200dpi as 200.
 */
package app.scanner;

public enum Resolution {
    _200dpi,
    _300dpi
}
