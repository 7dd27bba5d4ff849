/*
 * Class loading runs a static initializer that logs the plugin version, checks the minimum
 * versions of four companion classes, and registers four plugged-in functions with their plugin
 * managers, each under a fresh random UUID. The UUIDs are kept in public constants, so they change
 * on every run and exist only once the class has loaded. The class cannot be instantiated.
 */
package moral;

import java.util.UUID;

/**
 * Registers the AWA web API plugin functions when the class is loaded.
 */
public class CAWAPlugin {

    public static final String SCAN_TO_EMAIL_FUNCTION_ID;
    public static final String COPY_FUNCTION_ID;
    public static final String FAX_TRANSMISSION_FUNCTION_ID;
    public static final String FAX_TRANSMISSION_STREAM_FUNCTION_ID;

    static {
        // show version of the plugin assembly
        CLog.i("loaded MORALRESTPlugin-release-" + version());

        // The last argument is true only for the foundation check; the three service checks pass
        // false.
        CVersionChecker.checkMinimumVersion("moral.CFoundation", "2.1.14", true);
        CVersionChecker.checkMinimumVersion("moral.CScanService", "2.1.10", false);
        CVersionChecker.checkMinimumVersion("moral.CCopyService", "2.1.6", false);
        CVersionChecker.checkMinimumVersion("moral.CFaxService", "2.1.4", false);

        // SCAN_TO_EMAIL
        SCAN_TO_EMAIL_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register("moral.CScanServicePluginManager", SCAN_TO_EMAIL_FUNCTION_ID, "moral.CAWAScanService");
        // COPY
        COPY_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register("moral.CCopyServicePluginManager", COPY_FUNCTION_ID, "moral.CAWACopyService");
        // FAX_TRANSMISSION
        FAX_TRANSMISSION_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register("moral.CFaxServicePluginManager", FAX_TRANSMISSION_FUNCTION_ID, "moral.CAWAFaxService");
        // FAX_TRANSMISSION_STREAM
        FAX_TRANSMISSION_STREAM_FUNCTION_ID = UUID.randomUUID().toString();
        // Both fax functions register the same manager and service class and differ only in their
        // IDs.
        CPluggedInFunctionRegister.register("moral.CFaxServicePluginManager", FAX_TRANSMISSION_STREAM_FUNCTION_ID, "moral.CAWAFaxService");
    }

    private CAWAPlugin() {
    }

    /**
     * Returns the plugin version.
     *
     * @return the plugin version.
     */
    public static String version() {
        return "3.4.2";
    }

}
