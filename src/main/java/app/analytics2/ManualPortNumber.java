/*
 * Builds the manual-port event, recording only whether the entered port differs from 515.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "manual_port_number")
public class ManualPortNumber extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    public ManualPortNumber(String port) {
        // parseInt throws NumberFormatException for null or non-numeric input. Given "515",
        // changed is false; given "9100", changed is true.
        boolean changed = 515 != Integer.parseInt(port);
        value = new BooleanText(changed).toTrueFalse();
    }
}
