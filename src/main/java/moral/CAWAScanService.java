/*
 * Entry point of the scan-service plugin: the overload with TLS settings builds an email scanner,
 * while the overload without them always throws.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CAWAScanService implements IScanServicePlugin {

    public CAWAScanService() {
    }

    @Override
    public IPluginScanner getScanner(String id, String hostName, int port, int sslPort, long pollingInterval, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean useSsl, StringBuffer errorDetails) {
        // The id and plain port are ignored and only sslPort reaches the scanner. Null means setup
        // failed.
        return CAWAScannerForEmail.createInstance(hostName, sslPort, pollingInterval, trustManager, hostnameVerifier, useSsl, errorDetails);
    }

    @Override
    public IPluginScanner getScanner(String id, String hostName, int port, long pollingInterval, StringBuffer errorDetails) {
        throw new UnsupportedOperationException("AWAPlugin supports SSL.");
    }

}
