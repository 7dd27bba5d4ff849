/*
 * Creates a copier for a device, trying CSSMCopier first and falling back to the older-brand
 * copier when the device reports the operation as unsupported. Only the overload that takes SSL
 * settings is supported.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMOldBrandCopyService implements ICopyServicePlugin {

    @Override
    public IPluginCopier getCopier(String soapClientIdentityName, String host, int port, int sslPort, long timeout, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean enableSsl, StringBuffer error) {
        
        // The SSL port is used whenever SSL is enabled.
        int validPort = enableSsl ? sslPort : port;
        IPluginCopier copier;
        CLog.d("CSSMCopier.createInstance()");
        copier = CSSMCopier.createInstance(host, validPort, timeout, trustManager, hostnameVerifier, enableSsl, error);
        CLog.d("CSSMCopier.createInstance() result: " + error);
        // The fallback is chosen by matching the error text, and the buffer is not cleared, so the
        // first attempt's message stays in it.
        if (copier == null && error.toString().contains("The operation is not supported on the device.")) {
            CLog.d("CSSMOldBrandCopier.createInstance()");
            copier = CSSMOldBrandCopier.createInstance(host, validPort, timeout, trustManager, hostnameVerifier, enableSsl, error);
        }
        return copier;
    }

    @Override
    public IPluginCopier getCopier(String soapClientIdentityName, String host, int port, long timeout, StringBuffer error) {
        throw new UnsupportedOperationException("SSMOldBrandPlugin supports SSL.");
    }
}
