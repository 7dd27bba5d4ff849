/*
 * Public entry point that obtains a fax object for a device: it resolves the plugin by function id
 * and checks the address, ports, listener and timeout. It then either hands out a cached CFax or
 * connects on a new thread. Only one getFax may run at a time, tracked by sGetFaxRunning under the
 * class monitor and cleared when a cached fax is found or the background connect ends. Results
 * reach the listener through onFax or onFaxFailed on the main-thread executor. releaseFax passes a
 * fax back to the manager for deferred release. The static block logs loading and checks minimum
 * versions of the libraries it depends on.
 */
package moral;

import android.os.NetworkOnMainThreadException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

public class CFaxService {
    static {
        CLog.i("loaded MORALFaxService-release-3.2.2");

        CVersionChecker.checkMinimumVersion("moral.CFoundation", "2.1.13", true);
        CVersionChecker.checkMinimumVersion("moral.CScanService", "2.1.9", true);
    }

    /**
     * The one cache that every getFax and releaseFax call goes through.
     */
    private static final CFaxManager sFaxManager = new CFaxManager();
    /**
     * Read and written under the class monitor in getFax; setGetFaxRunning writes it directly.
     */
    private static boolean sGetFaxRunning = false;

    public static boolean getFax(final String functionID, final String targetAddress,
            final int httpPortNumber, final int httpsPortNumber, final IFacsimileListener listener,
            final long timeout, final TrustManager trustManager,
            final HostnameVerifier hostnameVerifier, final boolean isProtocolTls) {
        // Always takes the https path by passing ssl as true.
        return getFax(functionID, targetAddress, httpPortNumber, httpsPortNumber, listener, timeout,
                trustManager, hostnameVerifier, true, isProtocolTls);
    }

    /**
     * Throws for an unknown function id, a null address or listener, or a timeout outside 1 to
     * 120; returns false for a non-IP address, a port out of range, or another getFax still
     * running. True means the listener will later get onFax or onFaxFailed.
     */
    private static boolean getFax(final String functionID, final String targetAddress,
            final int httpPortNumber, final int httpsPortNumber, final IFacsimileListener listener,
            final long timeout, final TrustManager trustManager,
            final HostnameVerifier hostnameVerifier, final boolean ssl, final boolean isProtocolTls) {
        final IFacsimileServicePlugin plugin = CFaxServicePluginManager.plugin(functionID);
        if (plugin == null) {
            CLog.e("Function ID is invalid.");
            throw new IllegalArgumentException("Function ID is invalid.");
        }

        // parameter check
        if (targetAddress == null) {
            CLog.e("targetAddress is null");
            throw new NullPointerException("targetAddress is null");
        }
        try {
            final InetAddress address = InetAddress.getByName(targetAddress);
            // targetAddress must be IP-Address,
            // and it must be same as getHostAddress().
            if (!targetAddress.equals(address.getHostAddress())) {
                CLog.w("targetAddress is host name : " + targetAddress);
                return false;
            }
        } catch (final UnknownHostException e) {
            CLog.d("InetAddress.getByName threw " + e.toString());
            CLog.w("targetAddress is not IP address : " + targetAddress);
            return false;
        } catch (final NetworkOnMainThreadException e) {
            CLog.d("InetAddress.getByName threw " + e.toString());
            CLog.w("targetAddress is not IP address : " + targetAddress);
            return false;
        }
        // Valid ports are 0 through 65535 inclusive, so 65536 returns false.
        if (httpPortNumber < 0 || 65535 < httpPortNumber) {
            CLog.d("httpPortNumber is illegal : " + httpPortNumber);
            return false;
        }
        if (httpsPortNumber < 0 || 65535 < httpsPortNumber) {
            CLog.d("httpsPortNumber is illegal : " + httpsPortNumber);
            return false;
        }
        if (listener == null) {
            CLog.e("listener is null");
            throw new NullPointerException("listener is null");
        }
        if (timeout < 1 || 120 < timeout) {
            throw new IllegalArgumentException("Timeout value is out of range : " + timeout);
        }

        final CFax cashedFax;
        // Check and set happen under one lock so a concurrent second call returns false; without a
        // cached fax the flag stays set until the background thread finishes.
        synchronized (CFaxService.class) {
            if (sGetFaxRunning) {
                CLog.d("getFax is running.");
                return false;
            }
            sGetFaxRunning = true;

            // A hit also cancels any pending release on that fax.
            cashedFax = sFaxManager.fax(functionID, targetAddress);
            if (cashedFax != null) {
                sGetFaxRunning = false;
            }
        }
        if (cashedFax != null) {
            // A cached fax is still delivered through the executor, so the listener is always
            // called there and never from inside getFax.
            CMainThreadExecutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFax(cashedFax);
                }
            });
            return true;
        }

        // parameter check end

        final Runnable getFaxTask = new Runnable() {
            @Override
            public void run() {
                // Filled by the plugin with the failure message that onFaxFailed passes on.
                final StringBuffer messageBuffer = new StringBuffer();
                final IPluginFax pluginFax;
                // The non-ssl call gets neither the https port nor the trust manager and hostname
                // verifier.
                if (ssl) {
                    pluginFax = plugin.getFax(functionID, targetAddress, httpPortNumber,
                            httpsPortNumber, timeout, trustManager, hostnameVerifier,
                            isProtocolTls, messageBuffer);
                } else {
                    pluginFax = plugin.getFax(functionID, targetAddress, httpPortNumber, timeout,
                            messageBuffer);
                }
                if (pluginFax != null) {
                    final CFax fax;
                    // Creating, caching and clearing the flag under one lock means the next getFax
                    // already finds this fax in the cache.
                    synchronized (CFaxService.class) {
                        fax = new CFax(pluginFax, functionID);
                        sFaxManager.addFax(fax);
                        sGetFaxRunning = false;
                    }

                    CMainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFax(fax);
                        }
                    });
                } else {
                    synchronized (CFaxService.class) {
                        sGetFaxRunning = false;
                    }

                    CMainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFaxFailed(messageBuffer.toString());
                        }
                    });
                }
            }
        };

        final Thread taskThread = new Thread(getFaxTask);
        taskThread.start();

        return true;
    }

    public static boolean getFax(final String functionID, final String targetAddress,
            final int httpPortNumber, final IFacsimileListener listener, final long timeout) {
        // Port 443 only goes through the range check, since the non-ssl branch does not forward
        // the https port.
        return getFax(functionID, targetAddress, httpPortNumber, 443, listener, timeout, null, null,
                false, false);
    }

    public static boolean getFax(final String functionID, final String targetAddress,
            final int httpPortNumber, final IFacsimileListener listener, final long timeout,
            final TrustManager trustManager, final HostnameVerifier hostnameVerifier) {
        throw new UnsupportedOperationException();
    }

    static CFaxManager getFaxManager() {
        return sFaxManager;
    }

    static void setGetFaxRunning(final boolean getFaxRunning) {
        sGetFaxRunning = getFaxRunning;
    }

    public static boolean getFaxWithHttps(final String functionID, final String targetAddress,
            final int httpPortNumber, final IFacsimileListener listener, final long timeout,
            final TrustManager trustManager, final HostnameVerifier hostnameVerifier) {
        throw new UnsupportedOperationException();
    }

    /**
     * Only CFax instances are released; any other implementation fails the cast, which is logged
     * and ignored. The actual release waits until the fax has no running jobs.
     */
    public static void releaseFax(final IFacsimile fax) {

        try {
            final CFax tempFax = (CFax) fax;
            sFaxManager.removeFax(tempFax);
        } catch (final ClassCastException classCastException) {
            CLog.e(classCastException.getMessage(), classCastException);
        }

    }

    public static String version() {
        return "3.2.2";
    }

    private CFaxService() {
    }
}
