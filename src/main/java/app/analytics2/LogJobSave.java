/*
 * Builds the job-save event, turning the boolean outcome into text with BooleanText.toTrueFalse.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "log_job_save")
public class LogJobSave extends BaseEvent {

    @TrackedParam(name = "success")
    public String success;

    public LogJobSave(boolean result) {
        success = new BooleanText(result).toTrueFalse();
    }
}
