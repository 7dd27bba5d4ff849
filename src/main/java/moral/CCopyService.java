package moral;

import android.os.NetworkOnMainThreadException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * MORAL Copy Service.
 */
public class CCopyService {

    static {
        // Runs once when the class loads. It logs the version and checks the minimum versions of
        // the foundation, scan and print classes this service calls.
        CLog.i("loaded MORALCopyService-release-" + version());
        CVersionChecker.checkMinimumVersion("moral.CFoundation", "2.1.13", true);
        CVersionChecker.checkMinimumVersion("moral.CScanService", "2.1.6", true);
        CVersionChecker.checkMinimumVersion("moral.CPrintService", "2.1.4", true);
    }

    private CCopyService() {
    };

    /**
     * The manager reuses a copier already obtained for a function ID and address. The flag below
     * allows only one pending request at a time, and both are guarded by the CCopyService.class
     * lock.
     */
    private static final CCopierManager sCopierManager = new CCopierManager();
    private static boolean sGetCopierRunning = false;

    /**
     * Initiates the procedure to obtain the ICopier interface. Method returns
     * immediately. The result is reported via the ICopierListener callback.
     *
     * @param functionId Application ID (functionId) to be assigned to the
     *            ICopier interface to be obtained.
     * @param targetAddress The printer's IP address (e.g. 192.168.2.25) - not
     *            the host name.
     * @param httpPortNumber The printer's HTTP port number.
     * @param listener A listener to receive the ICopier interface.
     * @param timeout The timeout value in seconds (1 to 120 seconds).
     * @return true on success, false on failure.
     * @throws IllegalArgumentException if timeout value is out of range.
     * @throws IllegalArgumentException if function ID is invalid.
     * @throws NullPointerException if targetAddress is null.
     * @throws NullPointerException if listener is null.
     */
    public static boolean getCopier(final String functionId, final String targetAddress,
            final int httpPortNumber, final ICopierListener listener, final long timeout) {
        // ssl is false, so the plugin is called without the HTTPS port, trust manager or verifier.
        // 443 only has to pass the range check.
        return getCopier(functionId, targetAddress, httpPortNumber, 443, listener, timeout, null,
                null, false, false);
    }

    /**
     * Initiates the procedure to obtain the ICopier interface over HTTPS. Method
     * returns immediately. The result is reported via the ICopierListener callback.
     *
     * @param functionId Application ID (functionId) to be assigned to the
     *            ICopier interface to be obtained.
     * @param targetAddress The printer's IP address (e.g. 192.168.2.25) - not
     *            the host name.
     * @param httpPortNumber The printer's HTTP port number.
     * @param httpsPortNumber The printer's HTTPS port number.
     * @param listener A listener to receive the ICopier interface.
     * @param timeout The timeout value in seconds (1 to 120 seconds).
     * @param trustManager the trust manager for the HTTPS connection
     * @param hostnameVerifier the hostname verifier for the HTTPS connection
     * @param isProtocolTLS passed on to the plugin as the TLS protocol flag
     * @return true on success, false on failure.
     * @throws IllegalArgumentException if timeout value is out of range.
     * @throws IllegalArgumentException if function ID is invalid.
     * @throws NullPointerException if targetAddress is null.
     * @throws NullPointerException if listener is null.
     */
    public static boolean getCopier(String functionId, String targetAddress,
            int httpPortNumber, int httpsPortNumber, ICopierListener listener, long timeout,
            TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean isProtocolTLS) {
        // ssl is true, so the plugin receives both ports, the trust manager, the verifier and the
        // TLS flag.
        return getCopier(functionId, targetAddress, httpPortNumber, httpsPortNumber, listener, timeout,
                trustManager, hostnameVerifier, true, isProtocolTLS);
    }

    /**
     * Not supported.
     *
     * @throws UnsupportedOperationException always
     */
    public static boolean getCopier(final String functionId, final String targetAddress,
            final int httpsPortNumber, final ICopierListener listener, final long timeout,
            TrustManager trustManager, HostnameVerifier hostnameVerifier) {
        throw new UnsupportedOperationException();
    }

    /**
     * Checks run in this order: plugin, address, ports, listener, timeout. A bad address or port
     * returns false before the listener is checked, so a null listener throws only when the
     * earlier checks pass.
     */
    private static boolean getCopier(final String functionId, final String targetAddress,
            final int httpPortNumber, final int httpsPortNumber, final ICopierListener listener,
            final long timeout, final TrustManager trustManager, final HostnameVerifier hostnameVerifier,
            final boolean ssl, final boolean isProtocolTLS) {
        final ICopyServicePlugin plugin = CCopyServicePluginManager.plugin(functionId);
        if (plugin == null) {
            CLog.e("Function ID is invalid.");
            throw new IllegalArgumentException("Function ID is invalid.");
        }
        if (targetAddress == null) {
            CLog.e("targetAddress is null");
            throw new NullPointerException("targetAddress is null");
        }

        try {
            // An IP literal is parsed without a lookup. A host name triggers DNS, which Android
            // refuses on the main thread with NetworkOnMainThreadException, and that case is
            // treated as not an IP address.
            InetAddress inetAddress = InetAddress.getByName(targetAddress);
            if (!targetAddress.equals(inetAddress.getHostAddress())) {
                // resolved address differs from the given text, so it was a host name
                CLog.w("targetAddress is host name : " + targetAddress);
                return false;
            }
        } catch (UnknownHostException | NetworkOnMainThreadException e) {
            CLog.d("InetAddress.getByName threw " + e.toString());
            CLog.w("targetAddress is not IP address : " + targetAddress);
            return false;
        }

        // Port 0 passes this check; 65536 and negative values do not.
        if (0 > httpPortNumber || 65535 < httpPortNumber) {
            CLog.d("httpPortNumber is illegal : " + httpPortNumber);
            return false;
        }

        if (0 > httpsPortNumber || 65535 < httpsPortNumber) {
            CLog.d("httpsPortNumber is illegal : " + httpsPortNumber);
            return false;
        }

        if (listener == null) {
            CLog.e("listener is null");
            throw new NullPointerException("listener is null");
        }
        // The range is 1 to 120 seconds inclusive.
        if (timeout < 1 || 120 < timeout) {
            throw new IllegalArgumentException("Timeout value is out of range : " + timeout);
        }

        final CCopier copierWork;
        // The check and set are atomic, so a second caller gets false instead of starting a second
        // request. A cached copier needs no background work, so the flag is cleared at once.
        synchronized (CCopyService.class) {
            if (sGetCopierRunning) {
                CLog.d("getCopier is running.");
                return false;
            }
            sGetCopierRunning = true;
            copierWork = sCopierManager.copier(functionId, targetAddress);
            if (copierWork != null) {
                sGetCopierRunning = false;
            }
        }
        if (copierWork != null) {
            // The listener is always called through the main-thread executor, even on a cache hit,
            // so the callback runs after this method has returned true.
            CMainThreadExecutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onCopier(copierWork);
                }
            });
            return true;
        }

        // The plugin call runs on a new thread. The flag is cleared in both branches before the
        // callback is posted, so the listener may start another getCopier from inside onCopier or
        // onCopierFailed.
        Runnable copierTask = new Runnable() {
            @Override
            public void run() {
                // The plugin fills in this buffer on failure; an empty buffer gives onCopierFailed
                // an empty string.
                StringBuffer failureReason = new StringBuffer();
                IPluginCopier copier;
                if (ssl) {
                    copier = plugin.getCopier(functionId, targetAddress, httpPortNumber,
                        httpsPortNumber, timeout, trustManager, hostnameVerifier, isProtocolTLS,
                        failureReason);
                } else {
                    copier = plugin.getCopier(functionId, targetAddress, httpPortNumber, timeout,
                                              failureReason);
                }

                if (copier != null) {
                    final CCopier copierWork;
                    synchronized (CCopyService.class) {
                        // The copier is registered under the same lock as the cache lookup, so a
                        // later call for the same function ID and address finds it.
                        copierWork = new CCopier(copier, functionId);
                        sCopierManager.addCopier(copierWork);
                        sGetCopierRunning = false;
                    }
                    CMainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCopier(copierWork);
                        }
                    });
                } else {
                    synchronized (CCopyService.class) {
                        sGetCopierRunning = false;
                    }
                    CMainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCopierFailed(failureReason.toString());
                        }
                    });
                }
            }
        };

        new Thread(copierTask).start();
        return true;
    }

    static CCopierManager getCopierManager() {
        return sCopierManager;
    }

    /**
     * Sets the single-request flag directly, within the package.
     */
    static void setGetCopierRunning(boolean getCopierRunning) {
        sGetCopierRunning = getCopierRunning;
    }

    /**
     * Not supported.
     *
     * @throws UnsupportedOperationException always
     */
    public static boolean getCopierWithHttps(String functionId, String targetAddress,
            int httpsPortNumber, ICopierListener listener, long timeout, TrustManager trustManager,
            HostnameVerifier hostnameVerifier) {
        throw new UnsupportedOperationException();
    }

    /**
     * Release the copier.
     *
     * @param copier Returns an ICopier interface which was received by the
     *            getCopier function.
     */
    public static void releaseCopier(ICopier copier) {
        try {
            // An ICopier that is not a CCopier is logged and left untouched.
            CCopier copierWork = (CCopier)copier;
            sCopierManager.removeCopier(copierWork);
        } catch (ClassCastException e) {
            CLog.e(e.getMessage(), e);
        }
    }

    /**
     * Returns the release version string for MORAL Copy Service.
     */
    public static String version() {
        return "3.2.2";
    }
}
