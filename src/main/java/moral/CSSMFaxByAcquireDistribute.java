/*
 * Fax plugin variant that builds its capability from the device response and runs each fax as an
 * acquire-and-distribute job. createInstance returns an instance only when setup succeeds. Setup
 * runs in order: the base device setup, then the fax checks in setupFax, then capability building
 * from that same response. fax registers a new job under its sequence ID in the shared job map,
 * starts it and returns true.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMFaxByAcquireDistribute extends CSSMFax
{
	private CSSMFaxByAcquireDistribute(String hostname, int port, long timeout, TrustManager tm, HostnameVerifier hv, boolean httpsEnabled)
	{
		super(hostname, port, timeout, tm, hv, httpsEnabled);
	}

	private void buildCapability(GetAttributeResponse sc)
	{
		XmlPullObject scannerCapability = sc.getFirstObject("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
		// The scanner and fax objects are asserted present, while the DADF object may be null and
		// is passed on as is.
		CAssert.assertNotNull(scannerCapability);
		XmlPullObject dadfCapability    = sc.getFirstObject("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
		XmlPullObject fax               = sc.getFirstObject(FAX_CAPABILITY);
		CAssert.assertNotNull(fax);

		buildMediumSizeAndDirections(scannerCapability, dadfCapability, false, mCapability.scanCapability());
		buildHeadPositions(mCapability.scanCapability());
		buildImageModes(mCapability.scanCapability());
		buildInputDevices(mCapability.scanCapability());
		buildPlexes(scannerCapability, mCapability.scanCapability());
		buildResolutions(fax);
		buildDarkness(mCapability.scanCapability());
		buildBackgroundEliminations(mCapability.scanCapability());
		buildBlankImageEliminations(mCapability.scanCapability());
	}

	static IPluginFax createInstance(String hostName, int port, long timeout, TrustManager tm, HostnameVerifier hv, boolean httpsEnabled, StringBuffer errorMessage)
	{
		CSSMFaxByAcquireDistribute ret = new CSSMFaxByAcquireDistribute(hostName, port, timeout, tm, hv, httpsEnabled);
		return ret.setup(errorMessage) ? ret : null;
	}

	@Override
	public synchronized boolean fax(int sequenceID, CFaxParameters p, IPluginFaxStatusListener l)
	{
		CSSMJob job = new CSSMFaxByAcquireDistributeJob(l, sequenceID, p);
		mJobs.put(sequenceID, job);
		job.start();

		return true;
	}

	@Override
	boolean setup(StringBuffer errorMessage)
	{
		if (!super.setup(errorMessage)) return false;

		// Runs after the base setup, so the device checks have already passed before any fax
		// attributes are requested.
		GetAttributeResponse sc = setupFax(errorMessage);
		if (sc == null) return false;

		buildCapability(sc);

		return true;
	}

	private class CSSMFaxByAcquireDistributeJob extends CSSMJob
	{
		private final CFaxParameters mParameters;

		private CSSMFaxByAcquireDistributeJob(IPluginFaxStatusListener l, int sequenceID, CFaxParameters p)
		{
			super(l, sequenceID);
			mParameters = p;
		}

		@Override
		ISSMJobExecutor newSSMJobExecutor()
		{
			// Reads the outer instance's client, authentication and version fields at the moment
			// the executor is created, not when the job was constructed.
			return new CSSMFaxByAcquireDistributeJobExecutor(mClient, mAuthentication, mMFPSSMIVersion, mJobTemplateSJFIVersion, mParameters);
		}
	}
}
