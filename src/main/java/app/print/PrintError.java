/*
 * Lists the failure reasons a print attempt reports through onPrintError.
 */
package app.print;

public enum PrintError {
    WiFiError,
    UnsupportedPrinter,
    JobMonitorError,
    JobMonitorTimeout,
    PrivateChargePrintAdminNotAllowed,
    PrivateChargePrintNoContent,
    PrivateChargePrintFailedToStart,
    PrivateChargePrintError
}
