/*
 * Connects fax-service probing to the shared Prober contract. The hosts come from the registered
 * status checker's fax function id list. Each probe asks CFaxService for a fax handle and turns
 * the listener's answer into a ProbeCallback success or failure. The handle is released right away
 * because only its arrival matters.
 */
package app.printer.probe;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import moral.CFaxService;
import moral.IFacsimile;
import moral.IFacsimileListener;

import app.registry.ComponentRegistry;

/**
 * Prober for fax operations.
 */
public class FaxProbe implements Prober {
    @Override
    public List<String> getHosts() {
        return ComponentRegistry.getComponents().getStatusChecker().getFaxFunctionIds();
    }

    @Override
    public boolean probe(String hostname, String ip, boolean useHttps, int httpPort, int httpsPort,
                        ProbeCallback callback, long timeout, X509TrustManager trustManager,
                        HostnameVerifier hostnameVerifier) {
        // The boolean returned by getFax goes straight back to the controller, which waits for a
        // callback only when it is true.
        return CFaxService.getFax(
                hostname, ip, httpPort, httpsPort,
                new IFacsimileListener() {
                    @Override
                    public void onFax(IFacsimile fax) {
                        callback.onSuccess();
                        // The handle is released after the callback fires, so the waiting
                        // controller may already be running again before it is freed.
                        CFaxService.releaseFax(fax);
                    }

                    @Override
                    public void onFaxFailed(String errcode) {
                        // The error code is passed through unchanged, because the controller
                        // checks it for connection-timeout text.
                        callback.onFailed(errcode);
                    }
                },
                timeout, trustManager, hostnameVerifier, useHttps);
    }
}
