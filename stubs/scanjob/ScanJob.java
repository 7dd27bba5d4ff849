/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package scanjob;

import android.content.Context;

/** One scan job, run by connector.Connector.runJob; cancel() asks it to stop. */
public class ScanJob {
    private final JobParameters parameters;
    private final Context context;
    private final ImageReceiver receiver;
    private volatile boolean cancelled;

    public ScanJob(JobParameters parameters, Context context, ImageReceiver receiver) {
        this.parameters = parameters;
        this.context = context;
        this.receiver = receiver;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public JobParameters getParameters() {
        return parameters;
    }

    public ImageReceiver getReceiver() {
        return receiver;
    }
}
