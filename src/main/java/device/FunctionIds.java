/*
 * Null-safe checks of a function id against CAWAPlugin's constants; the fax check accepts either
 * the transmission id or the transmission-stream id, and a null id always gives false.
 */
package device;

import moral.CAWAPlugin;

public class FunctionIds {

	public static boolean isCopyFunction(String functionId) {
		return functionId != null && functionId.equals(CAWAPlugin.COPY_FUNCTION_ID);
	}

	public static boolean isFaxFunction(String functionId) {
		return functionId != null && (functionId.equals(CAWAPlugin.FAX_TRANSMISSION_FUNCTION_ID) ||
				functionId.equals(CAWAPlugin.FAX_TRANSMISSION_STREAM_FUNCTION_ID));
	}

	public static boolean isScanToEmailFunction(String functionId) {
		return functionId != null && functionId.equals(CAWAPlugin.SCAN_TO_EMAIL_FUNCTION_ID);
	}
}
