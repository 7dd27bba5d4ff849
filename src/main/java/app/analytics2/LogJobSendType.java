/*
 * Builds the share-method event by storing the chosen ShareChoice in its string form.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.EventLogger;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "log_job_send_type")
public class LogJobSendType extends BaseEvent {

    @TrackedParam(name = "method")
    public String method;

    public LogJobSendType(EventLogger.ShareChoice value) {
        // String.valueOf uses the value's toString, and a null choice is stored as the text
        // "null".
        this.method = String.valueOf(value);
    }
}
