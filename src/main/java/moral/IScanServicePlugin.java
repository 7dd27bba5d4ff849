/*
 * Package-private factory for plugin scanners. Both getScanner overloads take service name, model
 * name, timeout in seconds, a long handler and a StringBuffer errorMessage, whose mutability lets
 * an implementation write text into the caller's buffer.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

interface IScanServicePlugin
{
    /**
     * This overload adds an event port, the javax.net.ssl TrustManager and HostnameVerifier
     * governing TLS certificate and host-name checks, and an isBindEnabled flag.
     */
    public IPluginScanner getScanner(final String                   serviceName,
                                     final String                   modelName,
                                     final int                      eventPort,
                                     final int                      timeoutSeconds,
                                     final long                     handler,
                                     final TrustManager             trustManager,
                                     final HostnameVerifier         hostVerifier,
                                     final boolean                  isBindEnabled,
                                     final StringBuffer             errorMessage);

    public IPluginScanner getScanner(final String                   serviceName,
                                     final String                   modelName,
                                     final int                      timeoutSeconds,
                                     final long                     handler,
                                     final StringBuffer             errorMessage);
    
}
