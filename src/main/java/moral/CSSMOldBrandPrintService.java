/*
 * Chooses which private-charge printer to return for a device. It first tries the new-brand
 * CSSMPrivateChargePrinter. Only when that attempt fails with the not-supported message does it
 * build the old-brand CSSMOldBrandPrivateChargePrinter, using the same port and connection
 * settings.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * IPrintServicePluginの旧ブランド用実装
 */
class CSSMOldBrandPrintService implements IPrintServicePlugin
{
	@Override
	public IPluginPrivateChargePrinter getPrivateChargePrinter(
			String clientName,
			String host,
			int port,
			int sslPort,
			long timeoutMilliseconds,
			TrustManager trustManager,
			HostnameVerifier hostnameVerifier,
			boolean useSSL,
			StringBuffer errorBuffer)
	{
		// Without SSL the plain port replaces sslPort, because both createInstance calls take a
		// single port and always receive sslPort.
		if (!useSSL)
		{
			sslPort = port;
		}
		IPluginPrivateChargePrinter instance = null;
		// 新ブランドを試す
		CLog.d("CSSMPrivateChargePrinter.createInstance()");
		instance = CSSMPrivateChargePrinter.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSSL, errorBuffer);
		CLog.d("CSSMPrivateChargePrinter.createInstance() result: " + errorBuffer);
		if (instance == null)
		{
			// 旧ブランドの CSSMOldBrandPrivateChargePrinter か、新ブランドの CSSMPrivateChargePrinter のどちらを使うか判断
			if (errorBuffer.toString().contains("The operation is not supported on the device."))
			{
				// 新ブランドが未対応なので CSSMOldBrandPrivateChargePrinter
				CLog.d("CSSMOldBrandPrivateChargePrinter.createInstance()");
				// errorBuffer is not cleared before this call, so it still holds the new-brand
				// message when the old-brand attempt appends its own.
				instance = CSSMOldBrandPrivateChargePrinter.createInstance(host, sslPort, timeoutMilliseconds, trustManager, hostnameVerifier, useSSL, errorBuffer);
			}
		}
		return instance;
	}
}
