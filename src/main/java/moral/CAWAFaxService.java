/*
 * Hands out CAWAFax instances for the fax service only through the SSL variant; the plain variant
 * always throws.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CAWAFaxService implements IFacsimileServicePlugin {
    @Override
    public IPluginFax getFax(String serviceId, String address, int port, long timeout, StringBuffer errMessage) {
        throw new UnsupportedOperationException("AWAPlugin supports SSL.");
    }

    @Override
    public IPluginFax getFax(String serviceId, String address, int port, int sslPort, long timeout,
                             TrustManager appTrustManager, HostnameVerifier appHostnameVerifier,
                             boolean isValidateCertificate, StringBuffer errMessage) {

        // Connects on sslPort; the port and serviceId arguments are not used.
        return CAWAFax.createInstance(address, sslPort, timeout, appTrustManager, appHostnameVerifier, isValidateCertificate, errMessage);
    }
}
