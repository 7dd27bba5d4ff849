/*
 * Chooses the scanner implementation for a function ID. It connects on the SSL port when HTTPS is
 * requested and on the plain port otherwise.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMScanService implements IScanServicePlugin {

    @Override
    public IPluginScanner getScanner(
            String functionID,
            String address,
            int port,
            int sslPort,
            long timeout,
            TrustManager trustManager,
            HostnameVerifier hostnameVerifier,
            boolean isHTTPS,
            StringBuffer errorMessage
    ) {
        // For example, with HTTPS on, port 80 and sslPort 443, the scanner is created on 443.
        int selectPort = isHTTPS ? sslPort : port;

        if (functionID.equals(CSSMPlugin.SCAN_TO_MAILBOX_FUNCTION_ID)) {
            return CSSMScannerForMailbox.createInstance(address, selectPort, timeout, trustManager, hostnameVerifier, isHTTPS, errorMessage);
        } else if (functionID.equals(CSSMPlugin.SCAN_TO_EMAIL_FUNCTION_ID)) {
            return CSSMScannerForEmail.createInstance(address, selectPort, timeout, trustManager, hostnameVerifier, isHTTPS, errorMessage);
        } else if (functionID.equals(CSSMPlugin.SCAN_TO_SERVER_FUNCTION_ID)) {
            return CSSMScannerForServer.createInstance(address, selectPort, timeout, trustManager, hostnameVerifier, isHTTPS, errorMessage);
        } else if (functionID.equals(CSSMPlugin.SCAN_TO_OWN_FTP_SERVER)) {
            return CSSMScannerForOwnFtpServer.createInstance(address, selectPort, timeout, trustManager, hostnameVerifier, isHTTPS, errorMessage);
        } else {
            // An unknown function ID trips the assertion and returns null.
            CAssert.fail("unknown functionID");
            return null;
        }
    }

    @Override
    public IPluginScanner getScanner(String functionID, String address, int port, long timeout, StringBuffer errorMessage) {
        // This overload has no trust or hostname settings, so it always throws; callers must use
        // the full overload.
        throw new UnsupportedOperationException("SSMPlugin supports SSL.");
    }
}
