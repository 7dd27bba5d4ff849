/*
 * Logs a print-out job's outcome as Success or Fail, together with its retry count as given.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "print_out_job_data")
public class PrintOutJobEvent extends BaseEvent {

    @TrackedParam(name = "success")
    public String success;

    @TrackedParam(name = "retry_count")
    public Integer retryCount;

    public PrintOutJobEvent(boolean success, Integer retryCount) {
        this.success = new BooleanText(success).toSuccessFail();
        this.retryCount = retryCount;
    }
}
