/*
 * Holds the function IDs of this plugin and registers each with a service plugin manager when the
 * class is initialized. The static block logs the load and checks minimum versions of other
 * modules. For each function, it then creates a random UUID and registers it with a manager class
 * name and the service class that handles it. version reports the same version as the load log
 * line.
 */
package moral;

import java.util.UUID;

/**
 * CSSMOldBrand のクラスやメソッドを提供するクラス
 */
public class CSSMOldBrandPlugin
{
	public static final String SCAN_FUNCTION_ID;
	public static final String PRIVATE_CHARGE_PRINT_FUNCTION_ID;
	public static final String SCAN_TO_MAILBOX_FUNCTION_ID;
	public static final String SCAN_TO_EMAIL_FUNCTION_ID;
	public static final String SCAN_TO_SERVER_FUNCTION_ID;
    public static final String SCAN_TO_OWN_FTP_SERVER;
	public static final String COPY_FUNCTION_ID;
	public static final String FAX_TRANSMISSION_FUNCTION_ID;
	public static final String FAX_TRANSMISSION_STREAM_FUNCTION_ID; // Stream でファックス送信

	static {
		CLog.i("loaded MORALSSMOldBrandPlugin-release-3.5.2");
		CVersionChecker.checkMinimumVersion("moral.CFoundation", "2.1.14", true);
		CVersionChecker.checkMinimumVersion("moral.CScanService", "2.1.10", false);
		CVersionChecker.checkMinimumVersion("moral.CCopyService", "2.1.6", false);
		CVersionChecker.checkMinimumVersion("moral.CFaxService", "2.1.4", false);
		SCAN_FUNCTION_ID = null;

		// The IDs are random UUIDs created once per class load, so they differ from run to run and
		// must be read from these fields rather than stored.
		PRIVATE_CHARGE_PRINT_FUNCTION_ID = UUID.randomUUID().toString();
		CPluggedInFunctionRegister.register("moral.CPrintServicePluginManager", PRIVATE_CHARGE_PRINT_FUNCTION_ID, "moral.CSSMOldBrandPrintService");

		SCAN_TO_MAILBOX_FUNCTION_ID = UUID.randomUUID().toString();
		CPluggedInFunctionRegister.register("moral.CScanServicePluginManager", SCAN_TO_MAILBOX_FUNCTION_ID, "moral.CSSMOldBrandScanService");

		SCAN_TO_EMAIL_FUNCTION_ID = UUID.randomUUID().toString();
		CPluggedInFunctionRegister.register("moral.CScanServicePluginManager", SCAN_TO_EMAIL_FUNCTION_ID, "moral.CSSMOldBrandScanService");

		SCAN_TO_SERVER_FUNCTION_ID = UUID.randomUUID().toString();
		CPluggedInFunctionRegister.register("moral.CScanServicePluginManager", SCAN_TO_SERVER_FUNCTION_ID, "moral.CSSMOldBrandScanService");

        SCAN_TO_OWN_FTP_SERVER = UUID.randomUUID().toString();
        // Uses class-object names instead of string literals, but registers with the same scan
        // manager and service as the other scan IDs.
        CPluggedInFunctionRegister.register(CScanServicePluginManager.class.getName(), SCAN_TO_OWN_FTP_SERVER, CSSMOldBrandScanService.class.getName());

		COPY_FUNCTION_ID = UUID.randomUUID().toString();
		CPluggedInFunctionRegister.register("moral.CCopyServicePluginManager", COPY_FUNCTION_ID, "moral.CSSMOldBrandCopyService");

		FAX_TRANSMISSION_FUNCTION_ID = UUID.randomUUID().toString();
		// Both fax IDs go to CSSMOldBrandFaxService, whose getFax compares the given ID with these
		// two fields to choose the Acquire/Distribute or the Stream path.
		CPluggedInFunctionRegister.register("moral.CFaxServicePluginManager", FAX_TRANSMISSION_FUNCTION_ID, "moral.CSSMOldBrandFaxService");

		FAX_TRANSMISSION_STREAM_FUNCTION_ID = UUID.randomUUID().toString();
		CPluggedInFunctionRegister.register("moral.CFaxServicePluginManager", FAX_TRANSMISSION_STREAM_FUNCTION_ID, "moral.CSSMOldBrandFaxService");
	}

	/**
	 * このクラスのインスタンスを構築します。
	 */
	private CSSMOldBrandPlugin()
	{
	}

	/**
	 * バージョンを取得します。
	 * @return バージョン
	 */
	public static String version()
	{
		// Matches the version written in the load log message.
		return "3.5.2";
	}
}
