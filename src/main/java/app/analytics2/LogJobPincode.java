/*
 * Builds the PIN-code job event, turning the boolean outcome into text with
 * BooleanText.toSuccessFail.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "log_job_pincode")
public class LogJobPincode extends BaseEvent {

    @TrackedParam(name = "success")
    public String success;

    public LogJobPincode(boolean result) {
        success = new BooleanText(result).toSuccessFail();
    }
}
