/*
 * Wraps another scan-to-server scanner so that every scan job gets its own local FTP server that
 * runs for the length of the job. The wrapped scanner is built with the same connection settings,
 * and most queries (address, capability, cancel and so on) go straight to it. scan starts a new
 * server on a background thread, then calls the wrapped scanner with a listener that forwards
 * every event to the caller. That listener stops the server when the job aborts, completes or
 * fails. The server is also stopped if the wrapped scan does not start.
 */
package moral;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMOldBrandScannerForOwnFtpServer implements IPluginScanner {
    /**
     * Built by createInstance and never replaced; its scan receives the wrapping listener, never
     * the caller's own.
     */
    private final IPluginScanner mPluginScanner;

    @Override
    public boolean scan(int jobID, CScanParameters parameters, IPluginScanStatusListener listener) {
        // A fresh server per call, given the same job ID, parameters and caller listener as the
        // job itself.
        CSSMFtpServer server = new CSSMFtpServer(jobID, parameters, listener);
        startFtpServer(server);
        // One stop action shared by the three terminal callbacks and by the finally block below,
        // so each path stops this job's server and no other.
        Runnable terminator = server::stop;
        // Each callback is forwarded first, so the caller sees the outcome before the server is
        // stopped.
        IPluginScanStatusListener listenerWrapper = new IPluginScanStatusListener() {
            @Override
            public void onAborted(int i, String s) {
                listener.onAborted(i, s);
                terminator.run();
            }

            @Override
            public void onCompleted(int i) {
                listener.onCompleted(i);
                terminator.run();
            }

            @Override
            public void onFailed(int i, String s) {
                listener.onFailed(i, s);
                terminator.run();
            }

            @Override
            public void onFileStored(int i, String s, String s1) {
                // Non-terminal events such as stored files, pause, resume and start leave the
                // server running.
                listener.onFileStored(i ,s, s1);
            }

            @Override
            public void onPaused(int i, String s) {
                listener.onPaused(i, s);
            }

            @Override
            public void onResumed(int i) {
                listener.onResumed(i);
            }

            @Override
            public void onStarted(int i) {
                listener.onStarted(i);
            }
        };

        // The FTP server is already running before the inner scan starts, so the device can
        // connect as soon as the job begins. If scan returns false or throws, no terminal callback
        // is seen here, so the server is stopped here.
        boolean started = false;
        try {
            started = mPluginScanner.scan(jobID, parameters, listenerWrapper);
            return started;
        } finally {
            if (!started) {
                terminator.run();
            }
        }
    }

    @Override
    public boolean scan(int i, CScanParameters cScanParameters, IPluginScanStatusListener iPluginScanStatusListener, long l) {
        // This overload takes an extra long argument and always throws.
        throw new UnsupportedOperationException("Scan to oneself isn't supported on this version.");
    }

    private CSSMOldBrandScannerForOwnFtpServer(IPluginScanner scanner) {
        mPluginScanner = scanner;
    }

    static CSSMOldBrandScannerForOwnFtpServer createInstance(String address, int portNumber,
                                                             long timeoutMillis,
                                                             TrustManager trustManager,
                                                             HostnameVerifier hostnameVerifier,
                                                             boolean useHTTPS,
                                                             StringBuffer error) {
        // On failure the wrapped factory returns null with a reason appended to error, and no
        // wrapper is created.
        IPluginScanner scanner = CSSMOldBrandScannerForServer.createInstance(address, portNumber, timeoutMillis,
                trustManager, hostnameVerifier, useHTTPS, error);
        return scanner == null ? null : new CSSMOldBrandScannerForOwnFtpServer(scanner);
    }

    private void startFtpServer(CSSMFtpServer ftpServer) {
        // Calling shutdown right after submit lets the server task run to its end while the
        // executor takes no new tasks. The executor is not kept, so the server can only be stopped
        // through its own stop method.
        ExecutorService ftpExecutor = Executors.newSingleThreadExecutor();
        ftpExecutor.submit(ftpServer);
        ftpExecutor.shutdown();
    }

    @Override
    public String address() {
        return mPluginScanner.address();
    }

    @Override
    public boolean cancel(int i) {
        return mPluginScanner.cancel(i);
    }

    @Override
    public IScanCapability capability() {
        return mPluginScanner.capability();
    }

    @Override
    public IDeviceAuthentication deviceAuthentication() {
        return mPluginScanner.deviceAuthentication();
    }

    @Override
    public EFunctionType functionType() {
        // A constant rather than a call to the wrapped scanner, though both report scan-to-server.
        return EFunctionType.SCAN_TO_SERVER;
    }

    @Override
    public String manufacturer() {
        return mPluginScanner.manufacturer();
    }

    @Override
    public String modelName() {
        return mPluginScanner.modelName();
    }

    @Override
    public String serviceName() {
        return mPluginScanner.serviceName();
    }
}
