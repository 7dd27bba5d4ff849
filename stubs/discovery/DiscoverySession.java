/*
 * Stand-in for the vendor scan SDK of discovery/connector/device/scanoption/scanjob (not served
 * by any registry here), called from moral/CB*. It drives a scanner device, which is not rebuilt:
 * see discovery.DiscoverySession and connector.Connector.
 */
package discovery;

import java.util.ArrayList;
import java.util.List;

import connector.ConnectorFinder;

/**
 * Looks for devices at the given addresses and reports each one found to the listener. No device
 * exists on this machine, so none is found and the listener is never called; the caller's own
 * timeout ends the wait.
 */
public class DiscoverySession implements ConnectorFinder {
    private final List<String> targets;
    private DiscoverListener listener;

    public DiscoverySession(List<String> targets) {
        this.targets = new ArrayList<>(targets);
    }

    @Override
    public synchronized void start(DiscoverListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void stop() {
        listener = null;
    }
}
