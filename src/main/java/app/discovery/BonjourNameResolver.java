/*
 * Resolves a Bonjour name to device details by blocking the caller for up to five seconds. resolve
 * builds an instance, which creates a WifiDeviceFinder for the name and installs it as the
 * listener on the app's shared ServiceDiscoverer. resolve then starts discovery, waits on the
 * instance's monitor, stops discovery and returns whatever the finder has collected. The wait ends
 * early if wakeUp is called on the same instance. releaseResolver stops the shared discoverer and
 * clears its listener.
 */
package app.discovery;

import android.content.Context;
import android.util.Log;

import app.container.PrintUtilApp;

public class BonjourNameResolver {
    private static final String TAG = "a0";

    private Context context;
    /**
     * Each instance holds its own finder, which getResult reads from.
     */
    private WifiDeviceFinder resolver;

    /**
     * Any earlier listener on the app-wide discoverer is replaced, so only the most recent
     * resolver's finder receives results.
     */
    public BonjourNameResolver(Context context, String fqdn) {
        this.context = context;
        resolver = new WifiDeviceFinder(this.context, fqdn, this);
        getRegistry().setListener(resolver);
    }

    public static void releaseResolver(PrintUtilApp app) {
        app.getSpooler().stop();
        app.getSpooler().setListener(null);
    }

    /**
     * Being static synchronized, this lets only one resolution run at a time across the class. The
     * result may be null when nothing was found within the wait.
     */
    public static synchronized DeviceDetails resolve(Context context, String fqdn) {
        Log.d(TAG, "BonjourNameResolver#Resolve()");
        BonjourNameResolver resolver = new BonjourNameResolver(context, fqdn);
        resolver.startDiscovery();
        resolver.awaitTimeout(5000);
        resolver.stopDiscovery();

        return resolver.getResult();
    }

    private ServiceDiscoverer getRegistry() {
        // The context's application context must be a PrintUtilApp, or this cast fails.
        return ((PrintUtilApp)this.context.getApplicationContext()).getSpooler();
    }

    public DeviceDetails getResult() {
        return resolver.getResult();
    }

    public void startDiscovery() {
        getRegistry().start();
    }

    public void stopDiscovery() {
        getRegistry().stop();
    }

    synchronized void wakeUp() {
        // Wakes a thread blocked in awaitTimeout on this same instance. A notify that arrives
        // before the wait starts is not remembered.
        notify();
    }

    synchronized void awaitTimeout(long timeoutMs) {
        try {
            // Waits on this instance's monitor for at most timeoutMs. An interrupt is logged and
            // the method returns early.
            wait(timeoutMs);
        } catch (InterruptedException e) {
            Log.d(TAG, "BonjourNameResolver timeout", e);
        }
    }
}
