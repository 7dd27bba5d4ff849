/*
 * Probes the scan service for the hosts in the registry's scan-to-FTP id list. It obtains a
 * scanner through CScanService and maps the listener's result onto the ProbeCallback. A scanner
 * that arrives is released immediately, because only its availability is being tested. Apart from
 * the host list, it behaves like the other scan probers.
 */
package app.printer.probe;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import moral.CScanService;
import moral.IScanner;
import moral.IScannerListener;

import app.registry.ComponentRegistry;

/**
 * Prober for secondary scan operations.
 */
public class ScanProbeSecondary implements Prober {
    @Override
    public List<String> getHosts() {
        return ComponentRegistry.getComponents().getStatusChecker().getScanToFtpIds();
    }

    @Override
    public boolean probe(String hostname, String ip, boolean useHttps, int httpPort, int httpsPort,
                        ProbeCallback callback, long timeout, X509TrustManager trustManager,
                        HostnameVerifier hostnameVerifier) {
        // The return value tells the controller whether a callback will follow; false makes it
        // record a failure without waiting.
        return CScanService.getScanner(
                hostname, ip, httpPort, httpsPort,
                new IScannerListener() {
                    @Override
                    public void onScanner(IScanner scanner) {
                        callback.onSuccess();
                        // The scanner is released after the callback, so freeing it does not delay
                        // the controller.
                        CScanService.releaseScanner(scanner);
                    }

                    @Override
                    public void onScannerFailed(String errcode) {
                        // The error code is forwarded unchanged for the controller's timeout
                        // detection.
                        callback.onFailed(errcode);
                    }
                },
                timeout, trustManager, hostnameVerifier, useHttps);
    }
}
