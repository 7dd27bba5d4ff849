/*
 * Checks whether a printer answers and whether a feature can be used, by asking a Prober to send a
 * request to each of its hosts in turn and blocking until a callback reports the outcome.
 * checkStatus and queryAbility loop over prober.getHosts(), calling queryStatus or probeAbility
 * for each host, and stop early on success, cancellation or a timeout. Each per-host call builds a
 * trust manager and hostname verifier that compare the server's certificates and hostname with
 * those stored in JobDatabase. The callbacks write the shared status, ability and timedOut fields
 * and release a semaphore the calling thread waits on; cancel() releases it too.
 */
package app.printer.probe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import app.store.CertificateInfo;
import app.store.JobDatabase;
import app.store.StubLogger;

import app.printstatus.PrinterStatusChecker.PrinterStatus;

import com.elsadex.fb.printutility.printer.status.PrinterStatusChecker.QueryResult;
import com.elsadex.fb.printutility.printer.status.PrinterStatusChecker.StatusListener;

/**
 * Controller that manages printer status/ability checks.
 *
 * This implementation:
 * - Uses a Prober to support multiple features (copy/fax/scan)
 * - Tries each host of the Prober until one answers, the check is cancelled or it times out
 * - For the ability check, compares the server certificates and the hostname with the stored ones
 *   and reports unknown ones to the listener
 */
class ProbeController implements StatusChecker {
    private static final String TAG = "k";

    private final Context context;
    private final Prober prober;
    /**
     * Starts as Undefined, so checkStatus returns Undefined when the prober has no hosts and the
     * loop never runs.
     */
    private PrinterStatus status = PrinterStatus.Undefined;
    /**
     * Overwritten by each probeAbility callback; queryAbility returns FAIL itself when there are
     * no hosts.
     */
    private QueryResult ability = QueryResult.ENABLED;
    /**
     * Starts with zero permits, so acquire blocks until onSuccess, onFailed or cancel releases
     * one.
     */
    private final Semaphore semaphore = new Semaphore(0);
    /**
     * Set only by cancel() and read between hosts to end the host loops.
     */
    private boolean cancelled = false;
    /**
     * Set when a failure message reports a connection timeout, which stops trying further hosts.
     */
    private boolean timedOut = false;

    public ProbeController(Context context, Prober prober) {
        this.context = context;
        this.prober = prober;
    }

    /**
     * A match needs both the alias and the certificate to be equal to one stored entry; an empty
     * list yields false.
     */
    private boolean containsCertificate(ArrayList<CertificateInfo> certificateInfos, CertificateInfo certificateInfo) {
        boolean found = false;
        for (CertificateInfo checkedInfo : certificateInfos) {
            if (checkedInfo.getAlias().equals(certificateInfo.getAlias())
                    && checkedInfo.getCertificate().equals(certificateInfo.getCertificate())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Probes one host for a feature and leaves the outcome in ability. Unknown certificates and
     * hostnames are passed to the listener before the handshake is rejected.
     */
    private void probeAbility(String hostname, String ip, boolean useHttps, int httpPort, int httpsPort, long timeout,
                              StatusListener listener) {
        Log.d(TAG, "getAbility(" + hostname + ", " + ip + ", useHttps=" + useHttps + ", HTTP/HTTPS Port=" + httpPort + ")");
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                // Rejects every client certificate chain by always throwing.
                CertificateException e = new CertificateException();
                Log.d(TAG, e.getMessage(), e);
                throw e;
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                StubLogger.logDebug(TAG, "checkServerTrusted");
                StubLogger.logDebug(TAG, "authType:" + authType);
                // The stored list is read again on every server check, so certificates saved
                // through the listener count on the next attempt.
                ArrayList<CertificateInfo> storedCertInfoList = readCertificates(context);
                // Every certificate in the chain must be stored. With a two-certificate chain
                // whose second entry is unknown, the first passes, and the second is sent to
                // onStatus and then fails the handshake.
                for (int i = 0; i < certs.length; i++) {
                    X509Certificate certificate = certs[i];
                    CertificateInfo certificateInfo = new CertificateInfo(certificate, authType);
                    if (containsCertificate(storedCertInfoList, certificateInfo)) {
                        StubLogger.logDebug(TAG, "Certificate is found");
                    } else {
                        listener.onStatus(certificateInfo);
                        throw new CertificateException("unknown certificate");
                    }
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                StubLogger.logDebug(TAG, "getAcceptedIssuers");
                // Offers the stored certificates as the accepted issuers.
                return readIssuers(context);
            }
        };
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                StubLogger.logDebug(TAG, "verify");
                StubLogger.logDebug(TAG, "hostname:" + hostname);
                ArrayList<String> hostnameList = readHostnames(context);
                // Needs an exact string match against a stored hostname.
                if (hostnameList.contains(hostname)) {
                    StubLogger.logDebug(TAG, "hostname is found");
                    return true;
                } else {
                    StubLogger.logDebug(TAG, "hostname is not found");
                    // Gives the rejected hostname to the listener so it can be reported.
                    listener.onError(hostname);
                    return false;
                }
            }
        };
        ProbeCallback callback = new ProbeCallback() {
            public void onFailed(String errorCode) {
                Log.d(TAG, "onFailed() reason: " + errorCode);
                // A timeout is recognised only by this text inside the error string. It gives
                // TIMEOUT rather than FAIL and ends the host loop.
                if (errorCode.contains("The connection timed out.")) {
                    timedOut = true;
                    ability = QueryResult.TIMEOUT;
                } else {
                    ability = QueryResult.FAIL;
                }
                // Wakes the thread blocked in semaphore.acquire() below.
                semaphore.release();
            }

            public void onSuccess() {
                ability = QueryResult.ENABLED;
                semaphore.release();
            }
        };
        try {
            // Use strategy pattern to probe the specific feature
            if (prober.probe(hostname, ip, useHttps, httpPort, httpsPort, callback, timeout, trustManager, hostnameVerifier)) {
                // Blocks only when probe reports that the request started, because only then does
                // a callback follow.
                semaphore.acquire();
            } else {
                // The request could not be started
                ability = QueryResult.FAIL;
            }
        } catch (InterruptedException e) {
            Log.d(TAG, e.getMessage(), e);
            // An interrupted wait counts as a failure for this host.
            ability = QueryResult.FAIL;
        }
    }

    /**
     * Opens a new JobDatabase on each call and closes it before returning, so callers get a list
     * they own.
     */
    private ArrayList<CertificateInfo> readCertificates(Context context) {
        JobDatabase jobDatabase = new JobDatabase(context);
        jobDatabase.openDefault();
        ArrayList<CertificateInfo> storedCertInfoList = jobDatabase.getCertificates();
        jobDatabase.closeAll();
        return storedCertInfoList;
    }

    /**
     * Read the stored hostname list from the database.
     */
    private ArrayList<String> readHostnames(Context context) {
        JobDatabase jobDatabase = new JobDatabase(context);
        jobDatabase.openDefault();
        ArrayList<String> hostnameList = jobDatabase.getHostnames();
        jobDatabase.closeAll();
        return hostnameList;
    }

    private X509Certificate[] readIssuers(Context context) {
        ArrayList<CertificateInfo> storedCertInfoList = readCertificates(context);
        // Sized to the stored list, so an empty store gives a zero-length issuer array.
        X509Certificate[] issuers = new X509Certificate[storedCertInfoList.size()];
        for (int i = 0; i < storedCertInfoList.size(); i++) {
            CertificateInfo certificateInfo = storedCertInfoList.get(i);
            issuers[i] = certificateInfo.getCertificate();
        }
        return issuers;
    }

    /**
     * Queries one host and leaves the outcome in status. Certificates and the hostname must be
     * stored, but nothing is reported to a listener.
     */
    private void queryStatus(String hostname, String ip, boolean useHttps, int httpPort, int httpsPort, long timeout) {
        Log.d(TAG, "getStatus(" + hostname + ", " + ip + ", useHttps=" + useHttps + ", HTTP/HTTPS Port=" + httpPort + ")");
        X509TrustManager trustManager = new X509TrustManager() {
            @SuppressLint("TrustAllX509TrustManager")
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                return;
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                try {
                    ArrayList<CertificateInfo> storedCertInfoList = readCertificates(context);
                    for (int i = 0; i < certs.length; i++) {
                        X509Certificate certificate = certs[i];
                        // Throws for a certificate that is expired or not yet valid, before the
                        // stored-list check runs.
                        certificate.checkValidity();
                        if (!containsCertificate(storedCertInfoList, new CertificateInfo(certificate, authType))) {
                            throw new CertificateException("unknown certificate");
                        }
                    }
                } catch (Exception e) {
                    // Any failure inside the try, including the unknown-certificate case, is
                    // rethrown under this one message with the cause attached.
                    throw new CertificateException("invalid certificate", e);
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        // Delegates to isStoredHost; a rejected hostname just fails the handshake, without a
        // listener call.
        HostnameVerifier hostnameVerifier = (hostname1, session) -> isStoredHost(hostname1, session);
        ProbeCallback callback = new ProbeCallback() {
            public void onFailed(String errorCode) {
                Log.d(TAG, "onFailed() reason: " + errorCode);
                if (errorCode.contains("The connection timed out.")) {
                    timedOut = true;
                }
                // Any failure, timed out or not, maps to NotFound; only timedOut records the
                // difference.
                status = PrinterStatus.NotFound;
                semaphore.release();
            }

            public void onSuccess() {
                status = PrinterStatus.Ready;
                semaphore.release();
            }
        };
        try {
            // Use strategy pattern to probe the specific feature
            if (prober.probe(hostname, ip, useHttps, httpPort, httpsPort, callback, timeout, trustManager, hostnameVerifier)) {
                semaphore.acquire();
            } else {
                // The request could not be started
                status = PrinterStatus.NotFound;
            }
        } catch (InterruptedException e) {
            Log.d(TAG, e.getMessage(), e);
            status = PrinterStatus.NotFound;
        }
    }

    private boolean isStoredHost(String hostname, SSLSession session) {
        // Reads the stored hostnames from the database on each handshake and matches the exact
        // string.
        return readHostnames(context).contains(hostname);
    }

    /**
     * Check printer status, trying each host until one is ready.
     */
    public PrinterStatus checkStatus(String ip, boolean useHttps, int httpPort, int httpsPort, long timeout) {
        // status is a shared field, so the result is that of the last host tried. With hosts A and
        // B, if A fails without a timeout it becomes NotFound and B is tried; if B answers, Ready
        // is returned.
        for (String hostname : prober.getHosts()) {
            queryStatus(hostname, ip, useHttps, httpPort, httpsPort, timeout);
            if (status == PrinterStatus.Ready) {
                break;
            }
            // Cancelled
            if (cancelled) {
                break;
            }
            if (timedOut) {
                break;
            }
        }
        return status;
    }

    /**
     * Query printer ability, trying each host until one does not fail.
     */
    public QueryResult queryAbility(String ip, boolean useHttps, int httpPort, int httpsPort, long timeout, StatusListener listener) {
        if (prober.getHosts().isEmpty()) {
            // Returns FAIL at once when there is no host to probe.
            return QueryResult.FAIL;
        }
        for (String hostname : prober.getHosts()) {
            probeAbility(hostname, ip, useHttps, httpPort, httpsPort, timeout, listener);
            // Both ENABLED and TIMEOUT end the loop; only FAIL moves on to the next host.
            if (ability != QueryResult.FAIL) {
                break;
            }
            // Cancelled
            if (cancelled) {
                break;
            }
            if (timedOut) {
                break;
            }
        }
        return ability;
    }

    /**
     * Cancel the current operation.
     */
    public void cancel() {
        // Set before the release, so the waiting loop finds it set once woken and stops trying
        // further hosts.
        this.cancelled = true;
        // Wakes a probe blocked in acquire, which then returns with status or ability still
        // holding its previous value.
        this.semaphore.release();
    }
}
