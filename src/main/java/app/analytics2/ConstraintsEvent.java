/*
 * Reports which print constraints applied, as flags decoded from a bit code, and whether the user
 * chose to continue or cancel.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "constraints")
public class ConstraintsEvent extends BaseEvent {

    @TrackedParam(name = "cause_of_failure")
    public String causeOfFailure;

    @TrackedParam(name = "value")
    public String value;

    public ConstraintsEvent(int code, boolean isOK) {
        StringBuilder cause = new StringBuilder();
        if ((code & 1) != 0) {
            cause.append("duplex");
        }
        // The dashes are written unconditionally so each flag keeps its slot. Code 5 (bits 1 and
        // 4) gives "duplex--staple-", code 0 gives "---", and bits above 8 are ignored.
        cause.append("-");
        if ((code & 2) != 0) {
            cause.append("color");
        }
        cause.append("-");
        if ((code & 4) != 0) {
            cause.append("staple");
        }
        cause.append("-");
        if ((code & 8) != 0) {
            cause.append("overA4");
        }

        this.causeOfFailure = cause.toString();
        this.value = isOK ? "continue" : "cancel";
    }
}
