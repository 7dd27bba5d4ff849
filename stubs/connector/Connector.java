/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package connector;

import device.DeviceInfo;
import scanjob.ScanJob;

/**
 * A connection to a found device, which runs jobs on it. No device exists on this machine, so a
 * job gets no answer from one: it ends as ErrorJob, or ErrorJobCancel when it was cancelled first;
 * no page is made up.
 */
public class Connector {
    private final DeviceInfo device;

    Connector(DeviceInfo device) {
        this.device = device;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public JobOutcome.Result runJob(ScanJob job) {
        return job.isCancelled() ? JobOutcome.Result.ErrorJobCancel : JobOutcome.Result.ErrorJob;
    }
}
