/*
 * Creates copiers for SSL-capable connections only. The full getCopier overload picks the SSL SNMP
 * port when usedSslConnection is true, and the plain SNMP port otherwise. It then passes that port
 * with the other connection settings to CSSMCopier.createInstance. The short overload always
 * throws.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMCopyService implements ICopyServicePlugin {
    @Override
    public IPluginCopier getCopier(
            final String modelname,
            final String hostname,
            final int snmpPort,
            final int sslSnmpPort,
            final long timeOut,
            final TrustManager trustManager,
            final HostnameVerifier hostnameVerifier,
            final boolean usedSslConnection,
            final StringBuffer message) {

        return CSSMCopier.createInstance(
                hostname,
                (usedSslConnection ? sslSnmpPort : snmpPort),
                timeOut,
                trustManager,
                hostnameVerifier,
                usedSslConnection,
                message);
    }

    @Override
    public IPluginCopier getCopier(
            final String modelname,
            final String hostname,
            final int snmpPort,
            final long timeOut,
            final StringBuffer message) {

        // Every call fails here, because this overload has no trust manager or hostname verifier
        // to pass on.
        throw new UnsupportedOperationException("SSMPlugin supports SSL.");
    }
}
