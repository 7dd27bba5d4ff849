/*
 * Package-private factory for plugin copiers. Both getCopier overloads take a service name, model
 * name, timeout in seconds, a long handler and a StringBuffer errorMessage; the buffer is mutable,
 * so an implementation can write text into the caller's copy.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

interface ICopyServicePlugin
{
    /**
     * This overload adds an event port, the javax.net.ssl TrustManager and HostnameVerifier that
     * govern certificate and host-name checks on TLS connections, and an isBindEnabled flag.
     */
    public IPluginCopier getCopier(final String                     serviceName,
                                   final String                     modelName,
                                   final int                        eventPort,
                                   final int                        timeoutSeconds,
                                   final long                       handler,
                                   final TrustManager               trustManager,
                                   final HostnameVerifier           hostVerifier,
                                   final boolean                    isBindEnabled,
                                   final StringBuffer               errorMessage);


    public IPluginCopier getCopier(final String                     serviceName,
                                   final String                     modelName,
                                   final int                        timeoutSeconds,
                                   final long                       handler,
                                   final StringBuffer               errorMessage);
    
}
