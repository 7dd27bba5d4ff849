/*
 * Sets up a fax connection to a device that sends through an Acquire/Distribute job template, and
 * runs fax jobs on it. createInstance builds the object and calls setup. setup runs the base
 * setup, then setupFax, then fills the scan capability in mCapability from the attribute response.
 * A false from the base setup or a null from setupFax makes createInstance return null, with the
 * reason left in info. Each fax call records a new inner job in mJobs and starts it; the job fills
 * a packaged template from the scan parameters and the line connections.
 */
package moral;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.ssmoldbrand._2003._12.ssm.jobtemplate.DistributeTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.EnableBackgroundElimination;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ResolutionTypeI;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ScannerTypeI;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;

import soap.SoapEnvelopeV2;

class CSSMOldBrandFaxByAcquireDistribute extends CSSMOldBrandFax
{
	/**
	 * 構築します。
	 */
	private CSSMOldBrandFaxByAcquireDistribute(String host, int port, long timestamp, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean ssl)
	{
		super(host, port, timestamp, trustManager, hostnameVerifier, ssl);
	}

	private void buildCapability(GetAttributeResponse getAttributeResponse)
	{
		// The scanner and fax capability objects are asserted present, while the DADF capability
		// may be null and is passed on unchecked to the medium-size builder.
		XmlPullObject scannerCapability = getAttributeResponse.getFirstObject(CSSMOldBrandDevice.SCANNER_CAPABILITY);
		CAssert.assertNotNull(scannerCapability);
		XmlPullObject dadfCapability = getAttributeResponse.getFirstObject(CSSMOldBrandDevice.DADF_CAPABILITY);
		XmlPullObject faxCapability = getAttributeResponse.getFirstObject(CSSMOldBrandFax.FAX_CAPABILITY);
		CAssert.assertNotNull(faxCapability);
		CSSMOldBrandDevice.buildMediumSizeAndDirections(scannerCapability, dadfCapability, false, mCapability.scanCapability());
		CSSMOldBrandDevice.buildHeadPositions(mCapability.scanCapability());
		CSSMOldBrandDevice.buildImageModes(mCapability.scanCapability());
		CSSMOldBrandDevice.buildInputDevices(mCapability.scanCapability());
		CSSMOldBrandDevice.buildPlexes(scannerCapability, mCapability.scanCapability());
		// Resolutions are built from the fax capability object, unlike the other entries, which
		// use the scanner capability or no device data at all.
		buildResolutions(faxCapability);
		CSSMOldBrandDevice.buildDarkness(mCapability.scanCapability());
		CSSMOldBrandDevice.buildBackgroundEliminations(mCapability.scanCapability());
		buildBlankImageEliminations(mCapability.scanCapability());
	}

	/**
	 * Returns a ready instance, or null when setup fails; info then holds the failure text, which
	 * CSSMOldBrandFaxService searches when choosing a fallback class.
	 */
	static IPluginFax createInstance(String host, int port, long timestamp, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean ssl, StringBuffer info)
	{
		CSSMOldBrandFaxByAcquireDistribute fax = new CSSMOldBrandFaxByAcquireDistribute(host, port, timestamp, trustManager, hostnameVerifier, ssl);
		if ( fax.setup(info) ) {
			return fax;
		} else {
			return null;
		}
	}

	/**
	 * このオブジェクトのジョブを実行します。
	 * @param jobID ジョブID
	 * @param faxParameters ファックスに使用するパラメータ
	 * @param statusListener ジョブのステータスを通知するリスナー
	 * @return 常に true
	 */
	@Override
	public synchronized boolean fax(int jobID, CFaxParameters faxParameters, IPluginFaxStatusListener statusListener)
	{
		CSSMOldBrandDevice.CSSMJob job = new CSSMFaxByAcquireDistributeJob(statusListener, jobID, faxParameters); 
		// The job is put in mJobs under its ID before start(), so it is already listed there once
		// it begins running.
		mJobs.put(jobID, job);
		job.start();
		return true;
	}

	@Override
	boolean setup(StringBuffer info)
	{
		// Base setup must succeed first; setupFax then runs, and its response is the only input
		// buildCapability reads from the device.
		if ( !super.setup(info) ) {
			return false;
		}

		GetAttributeResponse getAttributeResponse = setupFax(info);
		if ( getAttributeResponse == null ) {
			return false;
		}
		buildCapability(getAttributeResponse);
		return true;
	}

	/**
	 * AcquireDistribute を使用したファックスジョブを実行します。
	 *
	 */
	private class CSSMFaxByAcquireDistributeJob extends CSSMJob
	{
		private final CFaxParameters mParameters;

		private CSSMFaxByAcquireDistributeJob(IPluginFaxStatusListener statusListener, int jobID, CFaxParameters parameters)
		{
			super(statusListener, jobID);
			mParameters = parameters;
		}

		private void buildDestinationsFax(CLineConnectionParameters lineConnectionParameters, DistributeTypeI.Destinations destinations)
		{
			DistributeTypeI.Destinations.Fax fax = destinations.addFax();
			fax.getDialNumber().setValue(lineConnectionParameters.dialNumber());
			// For any other requested resolution, no Resolution element is created, so nothing
			// here overrides the template for that destination.
			if ( mParameters.scanParameters().resolution().equals("200x100/dpi") ) {
				// 200x100dpi の場合のみ解像度を指定する
				fax.createResolution().setValue(ResolutionTypeI.fromParameter("200x100/dpi"));
			}
		}

		private void buildDistributeForFax(DistributeTypeI distribute)
		{
			// Adds one fax destination per line connection, in list order, and an empty list adds
			// none; the cast requires each entry to be a CLineConnectionParameters, otherwise a
			// ClassCastException is thrown.
			for ( ILineConnectionParameters lineConnectionParameters : mParameters.lineConnectionParametersList() ) {
				buildDestinationsFax((CLineConnectionParameters)lineConnectionParameters, distribute.getDestinations());
			}
		}

		private void buildEnableBackgroundElimination(ScannerTypeI.EnableBackgroundElimination enableBackgroundElimination)
		{
			String value = mParameters.scanParameters().backgroundElimination();
			// A null background-elimination setting falls back to "On".
			enableBackgroundElimination.setValue(EnableBackgroundElimination.fromParameter(value != null ? value : "On"));
		}

		@Override
		protected SoapEnvelopeV2 createJobTemplate()
		{
			// Steps run in this order on the same envelope: header, common scanner fields,
			// background elimination on that same scanner node, then the fax destinations under
			// Distribute.
			SoapEnvelopeV2 envelope = CSSMOldBrandJobTemplateFactory.createJobTemplateForFaxByAcquireDistribute();
			buildHeaderJobTemplate(envelope.getHeader().getJobTemplate());
			buildScannerCommon(mParameters.scanParameters(), envelope.getBody().getProcessRequest().getDocumentProcess().getAcquire().getScanner());
			buildEnableBackgroundElimination(envelope.getBody().getProcessRequest().getDocumentProcess().getAcquire().getScanner().getEnableBackgroundElimination());
			buildDistributeForFax(envelope.getBody().getProcessRequest().getDocumentProcess().getDistribute());
			return envelope;
		}
	}
}
