/*
 * Builds a ProbeController for each supported feature by pairing the caller's Context with the
 * matching Prober, so callers see only the StatusChecker interface. Every call returns a new
 * controller with its own semaphore and result fields. The controller uses the Context to open
 * JobDatabase for stored certificates and hostnames. The three scan variants all use CScanService
 * and differ only in which registry id list supplies their hosts.
 */
package app.printer.probe;

import android.content.Context;

/**
 * Factory for creating StatusChecker instances.
 */
public class ProbeFactory {

    /**
     * Create StatusChecker for copy operations.
     *
     * @param context Context used to read the stored certificates and hostnames
     * @return StatusChecker instance for copy
     */
    public static StatusChecker copyChecker(Context context) {
        // A separate controller per call means cancel() on one checker leaves the others
        // untouched.
        return new ProbeController(context, new CopyProbe());
    }

    /**
     * Create StatusChecker for fax operations.
     *
     * @param context Context used to read the stored certificates and hostnames
     * @return StatusChecker instance for fax
     */
    public static StatusChecker faxChecker(Context context) {
        return new ProbeController(context, new FaxProbe());
    }

    /**
     * Create StatusChecker for scan operations.
     *
     * @param context Context used to read the stored certificates and hostnames
     * @return StatusChecker instance for scan
     */
    public static StatusChecker scanChecker(Context context) {
        return new ProbeController(context, new ScanProbe());
    }

    /**
     * Create StatusChecker for alternate scan operations.
     *
     * @param context Context used to read the stored certificates and hostnames
     * @return StatusChecker instance for alternate scan
     */
    public static StatusChecker scanAltChecker(Context context) {
        return new ProbeController(context, new ScanProbeAlt());
    }

    /**
     * Create StatusChecker for secondary scan operations.
     *
     * @param context Context used to read the stored certificates and hostnames
     * @return StatusChecker instance for secondary scan
     */
    public static StatusChecker scanSecondaryChecker(Context context) {
        return new ProbeController(context, new ScanProbeSecondary());
    }
}
