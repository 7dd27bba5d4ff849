/*
 * Plugin entry point that creates copiers over SSL only.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CAWACopyService implements ICopyServicePlugin {

    @Override
    public IPluginCopier getCopier(String udn, String location, int httpPort, int httpsPort, long timeout, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean encryption, StringBuffer failureReason) {
        // Connects on httpsPort; udn and httpPort go unused.
        return CAWACopier.createInstance(location, httpsPort, timeout, trustManager, hostnameVerifier, encryption, failureReason);
    }

    @Override
    public IPluginCopier getCopier(String udn, String location, int port, long timeout, StringBuffer failureReason) {
        // The plain-connection overload always throws.
        throw new UnsupportedOperationException("AWAPlugin supports SSL.");
    }
}
