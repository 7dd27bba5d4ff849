/*
 * Records how many printers the automatic search found, as the "value" parameter; a null count is
 * sent as the text "null".
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "auto_searched_printer_count")
public class AutoSearchedPrinterCountEvent extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    public AutoSearchedPrinterCountEvent(Integer value) {
        this.value = String.valueOf(value);
    }
}
