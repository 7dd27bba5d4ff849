/*
 * Creates a scanner for one network address. It starts a discovery session for that address and
 * polls once a second until the discovery listener has validated a scan-capable device or the
 * discovery timeout runs out. The listener hands its results to getScanner through the connector
 * and capability-record fields, and failures are reported by appending to the caller's
 * StringBuffer.
 */
package moral;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import connector.CapabilityRecord;
import connector.Connector;
import connector.ConnectorFinder;

import device.Region;

import discovery.DiscoverySession;

class CBrotherScanService implements IScanServicePlugin
{
	private DiscoverySession mDiscovery;
	private StringBuffer mFailureReason;

	private Connector mIConnector = null;

	private List<CapabilityRecord> mDescriptors;
	private CapabilityRecord mDescriptorsValidated;

	@Override
	public IPluginScanner getScanner(String a_friendlyName, final String a_targetAddress, int a_targetPort,
									 int a_timeoutOnConnect, long a_timeoutOnDiscovery, TrustManager a_trustManager,
									 HostnameVerifier a_hostnameVerifier, boolean a_isCODomain, StringBuffer a_failureReason)
	{
		// Only the non-SSL overload is implemented; this one always throws.
		throw new UnsupportedOperationException("Doesn't support SSL.");
	}

	@Override
	public IPluginScanner getScanner(String a_friendlyName, final String a_targetAddress, int a_targetPort,
									 long a_timeoutOnDiscovery, StringBuffer a_failureReason)
	{
		// Must be stored before discovery starts, because validateDevice appends to it from the
		// listener.
		mFailureReason = a_failureReason;

		long timeoutInMsec = a_timeoutOnDiscovery * 1000;
		this.requestDiscover(a_targetAddress);

		// Loops until the listener sets the connector. The timeout is in seconds: 3 gives 3000 ms
		// and at most three one-second sleeps, and 0 still waits one second before giving up.
		for (boolean timeout = false; !timeout && mIConnector == null; )
		{
			SystemClock.sleep(1000);
			timeoutInMsec -= 1000;
			if (timeoutInMsec <= 0)
			{
				timeout = true;
			}
		}

		if(mIConnector == null)
		{
			CLog.w("Failed to get scanner.");
			mFailureReason.append("The operation failed by an unexpected reason.");

			return null;
		}

		return new CBrotherScanner(this.mIConnector, mDescriptorsValidated, a_targetAddress);
	}

	private Connector validateDevice(CapabilityRecord a_dressing)
	{
		// 8. Validate！
		Region locale = Region.fromCountry(Locale.getDefault().getCountry());
		// The region passed to validation comes from the default locale's country code.
		Connector iConnector = a_dressing.validate(locale);
		if(iConnector == null)
		{
			CLog.w("Failed to get validate device.");
			mFailureReason.append("The operation failed by an unexpected reason.");

			return null;
		}

		return iConnector;
	}

	private synchronized void requestDiscover(String a_targetAddress)
	{
		mDescriptors = new ArrayList<>();

		List<String> targets = new ArrayList<>();
		targets.add(a_targetAddress);

		mDiscovery = new DiscoverySession(targets);
		mDiscovery.start(this.mDiscoverConnectorListener);
	}

	private final ConnectorFinder.DiscoverListener mDiscoverConnectorListener =
			new ConnectorFinder.DiscoverListener() {
		@Override
		public void onDiscover(CapabilityRecord dressing) {
			// Discovery stops on the first callback, even one with a null or non-scanning record,
			// so at most one device is validated per session.
			mDiscovery.stop();
			if (dressing == null) {
				return;
			}

			if (!mDescriptors.contains(dressing) && dressing.supports(CapabilityRecord.Kind.Scan)) {
				mIConnector = validateDevice(dressing);
				// The record is kept even when validation failed; getScanner still returns null in
				// that case because the connector stays null.
				mDescriptorsValidated = dressing;
			}
		}
	};


}
