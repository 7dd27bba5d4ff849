/*
 * Paper sizes; ScanController sends LETTER as 1 and A4 as 0.
 */
package app.scanner;

public enum PaperSize {
    A4,
    LETTER
}
