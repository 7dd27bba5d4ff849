/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package connector;

/** Finds devices and reports each one found as a CapabilityRecord. */
public interface ConnectorFinder {
    void start(DiscoverListener listener);

    void stop();

    interface DiscoverListener {
        void onDiscover(CapabilityRecord record);
    }
}
