/*
 * Scan sources; ScanController sends Platen_glass as 0, DADF_simplex as 1 and DADF_duplex as 2.
 */
package app.scanner;

public enum SourceType {
    Platen_glass,
    DADF_simplex,
    DADF_duplex
}
