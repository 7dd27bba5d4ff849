/*
 * Meets the Android print service's discovery session contract with empty handlers. Discovery,
 * validation and state-tracking requests are accepted, but this session never adds, updates or
 * removes a printer.
 */
package app.discovery;

import android.annotation.TargetApi;
import android.os.Build;
import android.print.PrinterId;
import android.printservice.PrinterDiscoverySession;

import java.util.List;

/**
 * Printer discovery session whose callbacks do nothing.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PrinterDiscoverySessionImpl extends PrinterDiscoverySession {

    @Override
    public void onStartPrinterDiscovery(List<PrinterId> list) {

    }

    @Override
    public void onStopPrinterDiscovery() {

    }

    @Override
    public void onValidatePrinters(List<PrinterId> list) {

    }

    @Override
    public void onStartPrinterStateTracking(PrinterId printerId) {

    }

    @Override
    public void onStopPrinterStateTracking(PrinterId printerId) {

    }

    @Override
    public void onDestroy() {

    }
}
