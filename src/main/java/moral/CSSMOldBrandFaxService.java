/*
 * Returns a fax object for either of the two fax function IDs that CSSMOldBrandPlugin registers to
 * this service. Each branch tries a first class; it falls back to the matching OldBrand class only
 * when that attempt returns null and info says the device does not support the operation.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMOldBrandFaxService implements IFacsimileServicePlugin
{
	@Override
	public IPluginFax getFax(String functionID, String host, int port, int securePort, long timestamp, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean ssl, StringBuffer info)
	{
		// Without SSL, the plain port is passed in the secure-port position, so the created object
		// connects on port.
		if ( !ssl ) {
			securePort = port;
		}
		if ( functionID.equals(CSSMOldBrandPlugin.FAX_TRANSMISSION_FUNCTION_ID) ) {
			CLog.d("CSSMFaxByAcquireDistribute.createInstance()");
			IPluginFax fax = CSSMFaxByAcquireDistribute.createInstance(host, securePort, timestamp, trustManager, hostnameVerifier, ssl, info);
			CLog.d("CSSMFaxByAcquireDistribute.createInstance() result: " + info);
			// Any other failure returns null directly; the fallback reuses the same info buffer,
			// so the first attempt's text stays in it.
			if ( fax == null && info.toString().contains("The operation is not supported on the device.") ) {
				CLog.d("CSSMOldBrandFaxByAcquireDistribute.createInstance()");
				fax = CSSMOldBrandFaxByAcquireDistribute.createInstance(host, securePort, timestamp, trustManager, hostnameVerifier, ssl, info);
			}
			return fax;
		} else if ( functionID.equals(CSSMOldBrandPlugin.FAX_TRANSMISSION_STREAM_FUNCTION_ID) ) {
			CLog.d("CSSMFaxByStream.createInstance()");
			IPluginFax fax = CSSMFaxByStream.createInstance(host, securePort, timestamp, trustManager, hostnameVerifier, ssl, info);
			CLog.d("CSSMFaxByStream.createInstance() result: " + info);
			if ( fax == null && info.toString().contains("The operation is not supported on the device.") ) {
				CLog.d("CSSMOldBrandFaxByStream.createInstance()");
				fax = CSSMOldBrandFaxByStream.createInstance(host, securePort, timestamp, trustManager, hostnameVerifier, ssl, info);
			}
			return fax;
		} else {
			// An unknown ID is reported through CAssert.fail, and null is returned if that call
			// comes back.
			CAssert.fail("unknown functionID");
			return null;
		}
	}

	@Override
	public IPluginFax getFax(String functionID, String host, int securePort, long timestamp, StringBuffer info)
	{
		// The variant without trust settings always throws.
		throw new UnsupportedOperationException("SSMOldBrandPlugin supports SSL.");
	}
}
