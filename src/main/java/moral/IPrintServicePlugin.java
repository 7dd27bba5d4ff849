/*
 * Package-private factory for private-charge printers. It takes service name, model name, event
 * port, timeout in seconds, a long handler, a javax.net.ssl TrustManager and HostnameVerifier for
 * TLS certificate and host-name checks, an isBindEnabled flag, and a mutable StringBuffer
 * errorMessage an implementation can write into.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

interface IPrintServicePlugin
{
    public IPluginPrivateChargePrinter getPrivateChargePrinter(final String                     serviceName,
                                                               final String                     modelName,
                                                               final int                        eventPort,
                                                               final int                        timeoutSeconds,
                                                               final long                       handler,
                                                               final TrustManager               trustManager,
                                                               final HostnameVerifier           hostVerifier,
                                                               final boolean                    isBindEnabled,
                                                               final StringBuffer               errorMessage);
}
