/*
 * Logs whether a scan was rotated, as upper-case ON or OFF.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "scan_rotate")
public class ScanRotateEvent extends BaseEvent {

    @TrackedParam(name = "rotate")
    public String rotate;

    public ScanRotateEvent(boolean rotation) {
        this.rotate = new BooleanText(rotation).toUpperOnOff();
    }
}
