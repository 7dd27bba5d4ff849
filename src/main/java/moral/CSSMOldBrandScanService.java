/*
 * Picks a scanner for one of four scan functions: mailbox, e-mail, server and own FTP server. For
 * each function it first tries the new-brand CSSM scanner. Only if that fails with the
 * not-supported message does it build the matching old-brand scanner with the same settings. An
 * unknown function ID yields null after CAssert.fail. The overload without SSL settings always
 * throws, so callers must use the SSL-aware one.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * IScanServicePluginの実装
 */
class CSSMOldBrandScanService implements IScanServicePlugin
{
	@Override
	public IPluginScanner getScanner(
		String functionID,
		String host,
		int port, int sslPort,
		long timeoutMilliseconds,
		TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean useSsl,
		StringBuffer errorBuffer)
	{
		// Without SSL the plain port replaces sslPort, because every createInstance below receives
		// sslPort as its only port.
		if (!useSsl)
		{
			sslPort = port;
		}

		IPluginScanner scanner;
		// functionID is on the left of equals, so a null ID throws NullPointerException here
		// before any branch is chosen.
		if (functionID.equals(CSSMOldBrandPlugin.SCAN_TO_MAILBOX_FUNCTION_ID))
		{
			CLog.d("CSSMScannerForMailBox.createInstance()");
			scanner = CSSMScannerForMailbox.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSsl, errorBuffer);
			CLog.d("CSSMScannerForMailBox.createInstance() result: " + errorBuffer);
			// A success, or any failure without the not-supported text, skips the fallback. A
			// failed old-brand attempt also returns null, and its text is appended to the same
			// buffer, which is not cleared between attempts.
			if (scanner == null)
			{
				// 旧ブランドの CSSMOldBrandScannerForMailbox か、新ブランドの CSSMScannerForMailbox のどちらを使うか判断
				if (errorBuffer.toString().contains("The operation is not supported on the device."))
				{
					// 新ブランドが未対応なので CSSMOldBrandScannerForMailbox
					CLog.d("CSSMOldBrandScannerForMailBox.createInstance()");
					scanner = CSSMOldBrandScannerForMailbox.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSsl, errorBuffer);
				}
			}
		}
		else if (functionID.equals(CSSMOldBrandPlugin.SCAN_TO_EMAIL_FUNCTION_ID))
		{
			CLog.d("CSSMScannerForEMail.createInstance()");
			scanner = CSSMScannerForEmail.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSsl, errorBuffer);
			CLog.d("CSSMScannerForEMail.createInstance() result: " + errorBuffer);
			if (scanner == null)
			{
				// 旧ブランドの CSSMOldBrandScannerForEmail か、新ブランドの CSSMScannerForEmail のどちらを使うか判断
				if (errorBuffer.toString().contains("The operation is not supported on the device."))
				{
					// 新ブランドが未対応なので CSSMOldBrandScannerForEmail
					CLog.d("CSSMOldBrandScannerForEmail.createInstance()");
					scanner = CSSMOldBrandScannerForEmail.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSsl, errorBuffer);
				}
			}
		}
		else if (functionID.equals(CSSMOldBrandPlugin.SCAN_TO_SERVER_FUNCTION_ID))
		{
			CLog.d("CSSMScannerForServer.createInstance()");
			scanner = CSSMScannerForServer.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSsl, errorBuffer);
			CLog.d("CSSMScannerForServer.createInstance() result: " + errorBuffer);
			if (scanner == null)
			{
				// 旧ブランドの CSSMOldBrandScannerForServer か、新ブランドの CSSMScannerForServer のどちらを使うか判断
				if (errorBuffer.toString().contains("The operation is not supported on the device."))
				{
					// 新ブランドが未対応なので CSSMOldBrandScannerForServer
					CLog.d("CSSMOldBrandScannerForServer.createInstance()");
					scanner = CSSMOldBrandScannerForServer.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSsl, errorBuffer);
				}
			}
		}
		else if (functionID.equals(CSSMOldBrandPlugin.SCAN_TO_OWN_FTP_SERVER))
		{
			CLog.d("CSSMScannerForOwnFtpServer.createInstance()");
			scanner = CSSMScannerForOwnFtpServer.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSsl, errorBuffer);
			CLog.d("CSSMScannerForOwnFtpServer.createInstance() result: " + errorBuffer);
			if (scanner == null)
			{
				// 旧ブランドの CSSMOldBrandScannerForOwnFtpServer か、新ブランドの CSSMScannerForOwnFtpServer のどちらを使うか判断
				if (errorBuffer.toString().contains("The operation is not supported on the device."))
				{
					// 新ブランドが未対応なので CSSMOldBrandScannerForOwnFtpServer
					CLog.d("CSSMOldBrandScannerForOwnFtpServer.createInstance()");
					scanner = CSSMOldBrandScannerForOwnFtpServer.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSsl, errorBuffer);
				}
			}
		}
		else
		{
			// scanner is declared without a value, so each branch must assign it; this null is
			// what the caller receives.
			scanner = null;
			CAssert.fail("unknown functionID");
		}
		return scanner;
	}

	@Override
	public IPluginScanner getScanner(String functionID, String host, int port, long timeoutMilliseconds, StringBuffer errorBuffer)
	{
		// This overload has no SSL parameters and always throws, whatever the arguments.
		throw new UnsupportedOperationException("SSMOldBrandPlugin supports SSL.");
	}
}
