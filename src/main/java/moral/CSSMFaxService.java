/*
 * Chooses which fax plugin to build for a function ID: the acquire-and-distribute variant or the
 * stream variant. Both are created with the same connection settings and give null when device
 * setup fails. An unknown ID triggers an assertion failure and returns null. The overload without
 * TLS settings always throws.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMFaxService implements IFacsimileServicePlugin
{
	@Override
	public IPluginFax getFax(String functionId, String hostName, int port, int tlsPort, long timeout, TrustManager tm, HostnameVerifier hv, boolean httpsEnabled, StringBuffer errorMessage)
	{
		// Without HTTPS, the plain port is passed on in place of the TLS port.
		if (!httpsEnabled) tlsPort = port;

		if      (functionId.equals(CSSMPlugin.FAX_TRANSMISSION_FUNCTION_ID))        return CSSMFaxByAcquireDistribute.createInstance(hostName, tlsPort, timeout, tm, hv, httpsEnabled, errorMessage);
		else if (functionId.equals(CSSMPlugin.FAX_TRANSMISSION_STREAM_FUNCTION_ID)) return CSSMFaxByStream.createInstance(hostName, tlsPort, timeout, tm, hv, httpsEnabled, errorMessage);
		else
		{
			CAssert.fail("unknown functionID");
			return null;
		}
	}

	@Override
	public IPluginFax getFax(String functionId, String hostName, int port, long timeout, StringBuffer errorMessage)
	{
		throw new UnsupportedOperationException("SSMPlugin supports SSL.");
	}
}
