/*
 * Creates the private charge printer for a device, choosing the port based on the HTTPS setting.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMPrintService implements IPrintServicePlugin {
    @Override
    public IPluginPrivateChargePrinter getPrivateChargePrinter(
            String functionID, String address, int portNumber, int securePortNumber,
            long timeoutMillis, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean useHTTPS,
            StringBuffer error) {
        if (useHTTPS) {
            // With HTTPS the secure port replaces the plain one; for example, ports 80 and 443
            // with useHTTPS give 443.
            portNumber = securePortNumber;
        }

        return CSSMPrivateChargePrinter.createInstance(
                address, portNumber, timeoutMillis,
                trustManager, hostnameVerifier, useHTTPS, error);
    }
}
