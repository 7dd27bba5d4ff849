/*
 * Output file format option; JPEG is its only value and the ScanParams default.
 */
package app.scanner;

public enum FileFormat {
    JPEG
}
