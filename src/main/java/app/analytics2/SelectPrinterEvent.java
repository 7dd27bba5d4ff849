/*
 * Records how a printer was chosen. The no-argument constructor reports the history category
 * label, and the other constructor reports the printer's selection method display name.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.EventLogger;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.prefs.PrinterInfo2;

@TrackedEvent(name = "select_printer")
public class SelectPrinterEvent extends BaseEvent {

    @TrackedParam(name = "destination")
    public String destination;

    public SelectPrinterEvent() {
        destination = EventLogger.LogCategory.HISTORY.label();
    }

    public SelectPrinterEvent(PrinterInfo2 printerInfo) {
        destination = printerInfo.getSelectBy().getDisplayName();
    }
}
