/*
 * Color modes; ScanController sends GrayScale as 0 and FullColor as 1.
 */
package app.scanner;

public enum ColorMode {
    FullColor,
    GrayScale
}
