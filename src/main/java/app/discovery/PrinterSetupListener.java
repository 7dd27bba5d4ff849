/*
 * Callback that receives a printer setup's outcome: either a failure code or the configured
 * printer.
 */
package app.discovery;

import app.prefs.PrinterInfo2;

public interface PrinterSetupListener {
    void onSetupFailed(ConnectResult error);
    void onSetupSucceeded(PrinterInfo2 printerInfo, boolean connectSuccessful);
}
