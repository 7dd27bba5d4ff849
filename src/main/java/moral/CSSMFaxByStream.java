/*
 * Fax plugin variant that sends by stream and requires device SJFI 3.6.0 or later. setup runs the
 * base device setup and rejects devices below that version. It then raises the job-template SJFI
 * version to at least 3.6.0, runs the shared fax checks and builds the capability from the
 * returned scanner, DADF and fax objects. Several builders are local to this class: a fixed head
 * position, a fixed magnification range, background elimination fixed to "On", and a paper-size
 * list driven by the device's maximum paper size and auto-detection flags. The other builders come
 * from the base classes. fax registers and starts a stream job whose executor receives the client,
 * authentication and version fields.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMFaxByStream extends CSSMFax
{
	/**
	 * Minimum device SJFI version for streaming, and also the floor applied to the job-template
	 * version.
	 */
	private final CSSMVersion SJFI_STREAM = new CSSMVersion("3.6.0");

	private CSSMFaxByStream(String hostName, int port, long timeout, TrustManager tm, HostnameVerifier hv, boolean httpsEnabled)
	{
		super(hostName, port, timeout, tm, hv, httpsEnabled);
	}

	private void buildBackgroundEliminations()
	{
		List<String> list = new ArrayList<>();
		list.add("On");
		mCapability.scanCapability().setBackgroundEliminations(list);
	}

	private void buildCapability(GetAttributeResponse sc)
	{
		XmlPullObject scannerCapability = sc.getFirstObject("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
		CAssert.assertNotNull(scannerCapability);
		XmlPullObject dadfCapability    = sc.getFirstObject("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
		XmlPullObject fax               = sc.getFirstObject(FAX_CAPABILITY);
		CAssert.assertNotNull(fax);

		// Calls the local two-argument size builder, not the inherited one used by the
		// acquire-and-distribute variant.
		buildMediumSizeAndDirections(scannerCapability, dadfCapability);
		buildHeadPositions();
		buildMagnification();
		buildImageModes(mCapability.scanCapability());
		buildInputDevices(mCapability.scanCapability());
		buildPlexes(scannerCapability, mCapability.scanCapability());
		buildResolutions(fax);
		buildDarkness(mCapability.scanCapability());
		buildBackgroundEliminations();
		buildBlankImageEliminations(mCapability.scanCapability());
	}

	private void buildHeadPositions()
	{
		List<String> l = new ArrayList<>();
		l.add("DeviceDefault");
		mCapability.scanCapability().setHeadPositions(l);
	}

	private void buildMagnification()
	{
		mCapability.scanCapability().setMagnification(500, 4000);
	}

	private void buildMediumSizeAndDirections(XmlPullObject scannerCapability, XmlPullObject dadfCapability)
	{
		CScanCapability cap = mCapability.scanCapability();
		List<String> l = new ArrayList<>();

		Attribute a = scannerCapability.getAttributeByName("MaxPaperSize");
		// A missing MaxPaperSize attribute is treated like A3. A3, B4 and 11x17 are then offered
		// in short-edge feed, and A4, B5 and 8.5x11 gain long-edge feed. Any other value, for
		// example "A4", skips this block, so only the sizes below are offered.
		if (a == null || a.getValue().equals("A3"))
		{
			l.add("ISO-A3");
			l.add("JIS-B4");
			l.add("NA-11x17");

			cap.addScanSizeSettable("ISO-A3", "SEF");
			cap.addScanSizeSettable("ISO-A4", "LEF");
			cap.addScanSizeSettable("JIS-B4", "SEF");
			cap.addScanSizeSettable("JIS-B5", "LEF");
			cap.addScanSizeSettable("NA-8.5x11", "LEF");
			cap.addScanSizeSettable("NA-11x17", "SEF");
		}

		// These sizes are offered on every device. The pairings that follow say which feed
		// directions each size allows; for example, A6 and postcard allow both directions, and
		// 3.5x5 only long-edge feed.
		l.add("ISO-A4");
		l.add("ISO-A5");
		l.add("ISO-A6");
		l.add("JIS-B5");
		l.add("JIS-B6");
		l.add("NA-8.5x11");
		l.add("NA-8.5x14");
		l.add("JP-PostCard");
		l.add("NA-3.5x5");

		cap.addScanSizeSettable("ISO-A4", "SEF");
		cap.addScanSizeSettable("ISO-A5", "SEF");
		cap.addScanSizeSettable("ISO-A6", "SEF");
		cap.addScanSizeSettable("ISO-A6", "LEF");
		cap.addScanSizeSettable("JIS-B5", "SEF");
		cap.addScanSizeSettable("JIS-B6", "SEF");
		cap.addScanSizeSettable("NA-8.5x11", "SEF");
		cap.addScanSizeSettable("NA-8.5x14", "SEF");
		cap.addScanSizeSettable("JP-PostCard", "SEF");
		cap.addScanSizeSettable("JP-PostCard", "LEF");
		cap.addScanSizeSettable("NA-3.5x5", "LEF");

		Attribute auto = scannerCapability.getAttributeByName("AutoOriginalSizeDetection");
		// Auto detection is assumed present when the attribute is missing. Auto and Mixed are
		// registered with a null direction, and Mixed is only offered together with Auto.
		if (auto == null || auto.getBooleanValue())
		{
			l.add("Auto");
			cap.addScanSizeSettable("Auto", null);

			// Mixed sizes are assumed supported when the DADF capability doesn't say otherwise.
			if (dadfCapability == null || dadfCapability.getAttributeByName("MixedSizeOriginalFeed") == null || dadfCapability.getAttributeByName("MixedSizeOriginalFeed").getBooleanValue())
			{
				l.add("Mixed");
				cap.addScanSizeSettable("Mixed", null);
			}
		}

		// The list holds the large sizes first when present, then the common sizes, then Auto and
		// Mixed.
		cap.setScanSizes(l);

		l = new ArrayList<>();
		l.add("SEF");
		l.add("LEF");

		// Both feed directions are offered whatever the maximum paper size.
		cap.setScanDirections(l);
	}

	static IPluginFax createInstance(String hostName, int port, long timeout, TrustManager tm, HostnameVerifier hv, boolean httpsEnabled, StringBuffer errorMessage)
	{
		CSSMFaxByStream ret = new CSSMFaxByStream(hostName, port, timeout, tm, hv, httpsEnabled);
		return ret.setup(errorMessage) ? ret : null;
	}

	@Override
	public synchronized boolean fax(int sequenceID, CFaxParameters p, IPluginFaxStatusListener l)
	{
		CSSMJob job = new CSSMFaxByStreamJob(l, sequenceID, p);
		mJobs.put(sequenceID, job);
		job.start();

		return true;
	}

	@Override
	boolean setup(StringBuffer errorMessage)
	{
		if (!super.setup(errorMessage)) return false;

		// Checked before any fax attributes are requested, so an older device fails without the
		// GetAttribute call.
		if (!mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_STREAM))
		{
			CLog.e("SJFI of MFP is less than " + SJFI_STREAM);
			errorMessage.append("The operation is not supported on the device.");

			return false;
		}

		// Uses the same floor rule as for 200x100 dpi. Because this runs before setupFax,
		// buildResolutions later finds 3.6.0 or higher and leaves it unchanged, since 3.0.17 is
		// not at or above 3.6.0.
		if (mJobTemplateSJFIVersion == null || SJFI_STREAM.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) mJobTemplateSJFIVersion = SJFI_STREAM;

		GetAttributeResponse sc = setupFax(errorMessage);
		if (sc == null) return false;

		buildCapability(sc);

		return true;
	}

	private class CSSMFaxByStreamJob extends CSSMJob
	{
		private final CFaxParameters mParameters;

		private CSSMFaxByStreamJob(IPluginFaxStatusListener l, int sequenceID, CFaxParameters p)
		{
			super(l, sequenceID);
			mParameters = p;
		}

		@Override
		ISSMJobExecutor newSSMJobExecutor()
		{
			return new CSSMFaxByStreamJobExecutor(mClient, mAuthentication, mMFPSSMIVersion, mJobTemplateSJFIVersion, mParameters);
		}
	}
}
