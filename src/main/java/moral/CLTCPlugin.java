package moral;

import java.util.UUID;

/**
 * This class holds the properties of the plugin.
 */
public class CLTCPlugin {
	
	/**
	 * This method is for the internal use, and developers should not call this method.
	 * 
	 * @return A string representing the plugin destination.
	 */
	public static String destination() {
		return "";
	}

	/**
	 * The function ID of scan service plugins. This ID should be used in the CPluggedInFunctionRegister#register() method.
	 */
	public static final String SCAN_FUNCTION_ID = UUID.randomUUID().toString();

	/** This method returns true if the plugin is an own-brand plugin. */
	static boolean isOwnBrand() {
		return true;
	}
	
	/** This method returns the version of the plugin. */
	public static String version() {
		return "3.2.2";
	}

	/** This class cannot be instantiated. */
	private CLTCPlugin() {
	}
	
	/**
	 * This method is internal method of MORAL framework. Developers should not call this method.
	 * 
	 * @return Returns true if the image processing library is available. Otherwise false.
	 */
	static boolean withImageProcessing() {
		return sWithImageProcessing;
	}

	private static boolean sWithImageProcessing;
	
	/** LTC default port number. */
	static final int LTC_DEFAULT_PORT_NUMBER = 80;
	
	static {
		
		// Registration runs once, when this class is first initialised, using the random ID
		// generated for this load.
		CPluggedInFunctionRegister.register("moral.CScanServicePluginManager", SCAN_FUNCTION_ID, "moral.CLTCScanService");
		CLog.i("loaded MORALLTCPlugin-release-" + version());		
	
		CFoundation.version();

		// The third argument differs between the two checks; the framework class is checked with
		// true and the scan service with false.
		CVersionChecker.checkMinimumVersion("moral.CFoundation", "3.1.0", true);
		CVersionChecker.checkMinimumVersion("moral.CScanService", "3.1.0", false);
	
		sWithImageProcessing = false;
		// A missing image processing library surfaces as ClassNotFoundException when
		// CImageProcessing is first touched, leaving the flag false.
		try {
			// never taken
			if (false) {
				throw new ClassNotFoundException();
			}
			@SuppressWarnings("unused")			
			final Class<?> none = Class.forName("moral.CImageProcessing");
			sWithImageProcessing = true;
		} catch (final ClassNotFoundException e) {
			sWithImageProcessing = false;
		}

	}

}
