/*
 * Connects copy-service probing to the shared Prober contract. The hosts come from the registered
 * status checker's copy id list. Each probe asks CCopyService for a copier and turns the
 * listener's answer into a ProbeCallback success or failure. The copier itself is not used here.
 */
package app.printer.probe;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import moral.CCopyService;
import moral.ICopier;
import moral.ICopierListener;

import app.registry.ComponentRegistry;

/**
 * Prober for copy operations.
 */
class CopyProbe implements Prober {
    @Override
    public List<String> getHosts() {
        return ComponentRegistry.getComponents().getStatusChecker().getCopyIds();
    }

    @Override
    public boolean probe(String hostname, String ip, boolean useHttps, int httpPort, int httpsPort,
                        ProbeCallback callback, long timeout, X509TrustManager trustManager,
                        HostnameVerifier hostnameVerifier) {
        // The boolean returned by getCopier goes straight back to the controller, which waits for
        // a callback only when it is true.
        return CCopyService.getCopier(
                hostname, ip, httpPort, httpsPort,
                new ICopierListener() {
                    @Override
                    public void onCopier(ICopier copier) {
                        callback.onSuccess();
                        // The copier is released after the callback fires, so the waiting
                        // controller may already be running again before the copier is freed.
                        CCopyService.releaseCopier(copier);
                    }

                    @Override
                    public void onCopierFailed(String errcode) {
                        // The service's error code is passed through unchanged, because the
                        // controller checks it for connection-timeout text.
                        callback.onFailed(errcode);
                    }
                },
                timeout, trustManager, hostnameVerifier, useHttps);
    }
}
