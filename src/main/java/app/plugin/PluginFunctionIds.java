/*
 * Supplies, for each device function, the list of function id strings taken from the plugin
 * classes CSSMOldBrandPlugin and CAWAPlugin. Fax, scan-to-email and copy lists hold one id from
 * each, the CSSMOldBrandPlugin id first; print charge, scan-to-FTP and scan-to-mailbox lists hold
 * only the CSSMOldBrandPlugin id.
 */
package app.plugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import moral.CAWAPlugin;
import moral.CSSMOldBrandPlugin;

import registry.FunctionIds;

public class PluginFunctionIds implements FunctionIds {

	@Override
	public List<String> getFaxFunctionIds() {


		// Arrays.asList gives a fixed-size list and singletonList an immutable one, so callers
		// cannot add or remove ids.
		List<String> ids = Arrays.asList(
				CSSMOldBrandPlugin.FAX_TRANSMISSION_STREAM_FUNCTION_ID,
				CAWAPlugin.FAX_TRANSMISSION_STREAM_FUNCTION_ID);
		return ids;
	}

	@Override
	public List<String> getScanToEmailIds() {

		return Arrays.asList(
				CSSMOldBrandPlugin.SCAN_TO_EMAIL_FUNCTION_ID,
				CAWAPlugin.SCAN_TO_EMAIL_FUNCTION_ID);
	}

	@Override
	public List<String> getPrintChargeIds() {

		return Collections.singletonList(CSSMOldBrandPlugin.PRIVATE_CHARGE_PRINT_FUNCTION_ID);
	}

	@Override
	public List<String> getCopyIds() {

		return Arrays.asList(
				CSSMOldBrandPlugin.COPY_FUNCTION_ID,
				CAWAPlugin.COPY_FUNCTION_ID);
	}

	@Override
	public List<String> getScanToFtpIds() {

		return Collections.singletonList(CSSMOldBrandPlugin.SCAN_TO_OWN_FTP_SERVER);
	}

	@Override
	public List<String> getScanToMailboxIds() {

		return Collections.singletonList(CSSMOldBrandPlugin.SCAN_TO_MAILBOX_FUNCTION_ID);
	}
}
