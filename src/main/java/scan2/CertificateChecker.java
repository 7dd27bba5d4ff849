/*
 * Builds a TLS trust manager and hostname verifier that accept only the server certificates and
 * hostnames stored in the app's job database. Both read that database again on every check, so
 * they see its current contents. When a check fails, the flags and certError record why, and the
 * scan task reads them afterwards through getCertError and getScanError. The flags are only ever
 * set to true, so one checker describes the failures of a single scan.
 */
package scan2;

import android.content.Context;
import android.util.Log;

import app.store.CertificateInfo;
import app.store.JobDatabase;
import app.store.StubLogger;

import scan.ScanError;
import scan.ScanTarget;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * Generate custom TrustManager and HostnameVerifier to handle certificate and HostName verification. 
 */
class CertificateChecker
{
	private static final String TAG = "Certificate";
	
	/**
	 * Set when a chain certificate is not stored. After that the hostname verifier rejects every
	 * hostname, and getScanError reports a certificate problem ahead of a hostname problem.
	 */
	private boolean invalidCertificate = false;
	private boolean unverifiedHostname = false;
	/**
	 * Null until a check fails. After a failure it holds either the rejected certificate with a
	 * null hostname or the rejected hostname with a null certificate.
	 */
	private ScanTarget certError = null;
	
	/**
	 * A linear scan where a stored entry counts as a match only if both its alias and its
	 * certificate equal those of origin. An empty list yields false.
	 */
	private boolean containsCertificate( final ArrayList<CertificateInfo> certificates, final CertificateInfo origin ) {
		for ( CertificateInfo current : certificates ) {
			if ( current.getAlias().equals( origin.getAlias() ) 
				 && current.getCertificate().equals( origin.getCertificate() )) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens and closes its own database connection on every call, so no connection outlives a
	 * single verification.
	 */
	private ArrayList<CertificateInfo> loadCertificates( final Context context ) {
		final JobDatabase store = new JobDatabase(context);
		store.openDefault();
		final ArrayList<CertificateInfo> certificates = store.getCertificates();
		store.closeAll();
		return certificates;
	}

	private ArrayList<String> loadHostnames( final Context context ) {
		final JobDatabase store = new JobDatabase(context);
		store.openDefault();
		final ArrayList<String> hostnames = store.getHostnames();
		store.closeAll();
		return hostnames;
	}
	
	/**
	 * Supplies getAcceptedIssuers with every stored certificate, in the order the database returns
	 * them.
	 */
	private X509Certificate[] toX509Array( final Context context ) {
		ArrayList<CertificateInfo> certificates = loadCertificates(context);
		X509Certificate[] rv = new X509Certificate[certificates.size()];
		for (int i = 0; i < certificates.size(); i++) {
			rv[i] = certificates.get(i).getCertificate();
		}
		return rv;
	}
	
	public HostnameVerifier createHostnameVerifier(final Context context) {
		return new HostnameVerifier() {

		    @Override
		    public boolean verify(String hostname, SSLSession session) {

		        Log.d(TAG, "HostnameVerifier#verify()");
		        StubLogger.logDebug(TAG,"hostname:" + hostname);

		        ArrayList<String> hostnames = loadHostnames(context);

				// Reuses the trust manager's verdict: once a certificate was rejected on this
				// checker, no hostname passes.
				if ( invalidCertificate )
				{
					Log.d(TAG, "invalid certificate");
					return false;
				}

				if ( hostnames.contains( hostname ))
				{
					Log.d(TAG, "hostname is found");
					return true;
				} else {
					Log.d(TAG, "hostname is not found");
					// certError is overwritten here, so it describes the most recent failure.
					unverifiedHostname = true;
					certError = new ScanTarget(null,hostname);
				}
				return false;
		    }
		};
	}
	
	public ScanTarget getCertError()
	{
		return certError;
	}
	
	/**
	 * A certificate failure takes precedence over a hostname failure.
	 */
	public ScanError getScanError()
	{
		if ( invalidCertificate )
			return ScanError.scan_invalid_certificate;
		if ( unverifiedHostname )
			return ScanError.scan_unverified_hostname;
		
		StubLogger.logDebug(TAG, "getScanError() Invalid State");
		return ScanError.scan_unverified_hostname; // fallback when neither flag is set
	}

	public X509TrustManager createTrustManager(final Context context)
	{
		return new X509TrustManager() {

		    @Override
		    public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
		                                   String authType) throws CertificateException {
		        // client certificates are always rejected
				CertificateException e = new CertificateException();
				Log.d(TAG, e.getMessage(), e);
		        throw e;
		    }

		    @Override
		    public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
		                                   String authType) throws CertificateException {
		    	Log.d(TAG, "checkServerTrusted");
		    	Log.d(TAG, "authType:" + authType);
				ArrayList<CertificateInfo> certificates = loadCertificates(context);
				// Every certificate in the chain must be stored, not just the first one. The first
				// missing certificate aborts the check, and an empty chain passes.
				for (int idx = 0; idx < chain.length ; ++idx )
				{
					java.security.cert.X509Certificate xc = chain[idx];
					CertificateInfo ci = new CertificateInfo( xc, authType );
					if (containsCertificate(certificates,ci) == false) {
						Log.d(TAG,"Certificate is not found");
						certError = new ScanTarget(ci,null);
						// Both values are recorded before the throw, because the exception ends
						// the handshake and the scan task reads them later through
						// onScannerFailed.
						invalidCertificate = true;
						throw new CertificateException("Certificate is not found");
					} else {
						Log.d(TAG,"Certificate is found");
					}
				}
		    	
		    }

			@Override
		    public java.security.cert.X509Certificate[] getAcceptedIssuers() {

		    	Log.d(TAG, "getAcceptedIssuers");
				return toX509Array(context);
		    }
		};		
	}
}
