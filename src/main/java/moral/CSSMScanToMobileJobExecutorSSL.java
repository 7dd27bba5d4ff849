/*
 * Wraps a CSSMClient to report whether the client has SSL enabled.
 */
package moral;

final class CSSMScanToMobileJobExecutorSSL {

	private final CSSMClient mClient;

	public CSSMScanToMobileJobExecutorSSL(CSSMClient client) {
		mClient = client;
	}

	public boolean isEnabled() {
		return mClient.isEnabledSSL();
	}
}
