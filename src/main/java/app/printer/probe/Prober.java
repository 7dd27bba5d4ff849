/*
 * Strategy contract used by ProbeController. getHosts supplies the hosts to try in order. probe
 * starts an asynchronous check whose outcome must reach the callback, because the controller
 * blocks until it does; probe returns false when nothing was started.
 */
package app.printer.probe;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

interface Prober {
    /** Returns a list of hostnames to probe. */
    List<String> getHosts();

    /**
     * Probes a specific service on the printer.
     * Calls {@link ProbeCallback#onSuccess} on success, or {@link ProbeCallback#onFailed} on failure.
     *
     * @return {@code true} if the request was started
     */
    boolean probe(String hostname, String ip, boolean useHttps, int httpPort, int httpsPort, ProbeCallback callback, long timeout, X509TrustManager trustManager, HostnameVerifier hostnameVerifier);
}
