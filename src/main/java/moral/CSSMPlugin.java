/*
 * Acts as the plugin's entry point; its static initializer does all the work when the class loads.
 * The initializer logs the release, checks the minimum versions required of the companion service
 * classes, and gives each function a random UUID. Each ID is registered with a plugin manager
 * class name and the service class that implements it. Callers read the public constants to select
 * a function. The IDs change on every run, so they must not be stored. SCAN_FUNCTION_ID is set to
 * null and is not registered. The private constructor prevents instances.
 */
package moral;

import java.util.UUID;

public class CSSMPlugin {
    /**
     * Each constant is assigned exactly once in the static block below.
     */
    public static final String SCAN_FUNCTION_ID;
    public static final String PRIVATE_CHARGE_PRINT_FUNCTION_ID;
    public static final String SCAN_TO_MAILBOX_FUNCTION_ID;
    public static final String SCAN_TO_EMAIL_FUNCTION_ID;
    public static final String SCAN_TO_SERVER_FUNCTION_ID;
    public static final String SCAN_TO_OWN_FTP_SERVER;
    public static final String COPY_FUNCTION_ID;
    public static final String FAX_TRANSMISSION_FUNCTION_ID;
    public static final String FAX_TRANSMISSION_STREAM_FUNCTION_ID;

    /**
     * Returns the same release string that the static block logs.
     */
    public static String version() {
        return "3.5.2";
    }

    static {
        CLog.i("loaded MORALSSMPlugin-release-3.5.2");

        // # version_checks_section_begin
        CVersionChecker.checkMinimumVersion("moral.CFoundation", "2.1.14", true);
        // The remaining checks pass false as the third argument, unlike the first check.
        CVersionChecker.checkMinimumVersion("moral.CScanService", "2.1.10", false);
        CVersionChecker.checkMinimumVersion("moral.CCopyService", "2.1.6", false);
        CVersionChecker.checkMinimumVersion("moral.CFaxService", "2.1.4", false);
        // # version_checks_section_end

        SCAN_FUNCTION_ID = null;

        // A new UUID is made at every class load, so IDs are valid only within the current
        // process.
        PRIVATE_CHARGE_PRINT_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register(
                "moral.CPrintServicePluginManager", PRIVATE_CHARGE_PRINT_FUNCTION_ID, "moral.CSSMPrintService");

        // Three scan IDs and the own-FTP ID below all map to CSSMScanService, so that service must
        // tell functions apart by their ID.
        SCAN_TO_MAILBOX_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register(
                "moral.CScanServicePluginManager", SCAN_TO_MAILBOX_FUNCTION_ID, "moral.CSSMScanService");

        SCAN_TO_EMAIL_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register(
                "moral.CScanServicePluginManager", SCAN_TO_EMAIL_FUNCTION_ID, "moral.CSSMScanService");

        SCAN_TO_SERVER_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register(
                "moral.CScanServicePluginManager", SCAN_TO_SERVER_FUNCTION_ID, "moral.CSSMScanService");

        SCAN_TO_OWN_FTP_SERVER = UUID.randomUUID().toString();
        // Uses class literals instead of name strings, so both classes must be present at compile
        // time.
        CPluggedInFunctionRegister.register(
                CScanServicePluginManager.class.getName(), SCAN_TO_OWN_FTP_SERVER, CSSMScanService.class.getName());

        COPY_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register(
                "moral.CCopyServicePluginManager", COPY_FUNCTION_ID, "moral.CSSMCopyService");

        FAX_TRANSMISSION_FUNCTION_ID = UUID.randomUUID().toString();
        // The two fax IDs share CSSMFaxService, so again only the ID tells them apart.
        CPluggedInFunctionRegister.register(
                "moral.CFaxServicePluginManager", FAX_TRANSMISSION_FUNCTION_ID, "moral.CSSMFaxService");

        FAX_TRANSMISSION_STREAM_FUNCTION_ID = UUID.randomUUID().toString();
        CPluggedInFunctionRegister.register(
                "moral.CFaxServicePluginManager", FAX_TRANSMISSION_STREAM_FUNCTION_ID, "moral.CSSMFaxService");
    }

    /**
     * Private, so the class serves only its static constants and version.
     */
    private CSSMPlugin() {
    }
}
