/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package connector;

/** How a job ended. */
public final class JobOutcome {
    private JobOutcome() {
    }

    public enum Result {
        SuccessJob,
        ErrorJobCancel,
        ErrorJob
    }
}
