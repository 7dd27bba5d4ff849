/*
 * Logs where scanned output is stored, using the label of the save destination.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.EventLogger;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "scan_store_type")
public class ScanStoreTypeEvent extends BaseEvent {

    @TrackedParam(name = "method")
    public String method;

    public ScanStoreTypeEvent(EventLogger.SaveDestination dest) {
        this.method = dest.label();
    }
}
