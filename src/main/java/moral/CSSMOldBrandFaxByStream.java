/*
 * Sets up a fax connection to a device that sends through a StreamIn/StreamOut job template,
 * accepted only when the device's SJFI version is at least 3.6.0. setup runs the base setup and
 * rejects older devices with a message in info. It then raises the job template version to at
 * least 3.6.0, calls setupFax and fills the scan capability, largely with fixed lists rather than
 * device-reported ones. fax records a new inner job in mJobs and starts it. The job writes every
 * scanner setting into the stream template itself, then adds one fax destination per line
 * connection.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import moral.ssmoldbrand._2003._12.ssm.jobtemplate.Darkness;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.DistributeTypeII;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.DuplexTypeII;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ImageMode;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.MagnificationTypeII;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.PaperSizeValueGroupTypeII;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ResolutionTypeII;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ScanFromAttr;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.ScannerTypeII;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.StandardMediumSizeValuePart;
import moral.ssmoldbrand._2003._12.ssm.jobtemplate.StandardMediumSizeValueTypeII;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.Attribute;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.GetAttributeResponse;
import moral.ssmoldbrand._2003._12.ssm.management.management.statusconfig.XmlPullObject;

import soap.SoapEnvelopeV2;

class CSSMOldBrandFaxByStream extends CSSMOldBrandFax
{
	/**
	 * 最小サポートバージョン
	 */
	private final CSSMVersion SJFI_STREAM = new CSSMVersion("3.6.0");

	/**
	 * 構築します。
	 */
	private CSSMOldBrandFaxByStream(String host, int port, long timestamp, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean ssl)
	{
		super(host, port, timestamp, trustManager, hostnameVerifier, ssl);
	}

	private void buildBackgroundEliminations()
	{
		List<String> backgroundEliminations = new ArrayList<String>();
		// The list is fixed at "On"; no device attribute is read.
		backgroundEliminations.add("On");
		mCapability.scanCapability().setBackgroundEliminations(backgroundEliminations);
	}

	private void buildCapability(GetAttributeResponse getAttributeResponse)
	{
		XmlPullObject scannerCapability = getAttributeResponse.getFirstObject(CSSMOldBrandDevice.SCANNER_CAPABILITY);
		CAssert.assertNotNull(scannerCapability);
		XmlPullObject dadfCapability = getAttributeResponse.getFirstObject(CSSMOldBrandDevice.DADF_CAPABILITY);
		XmlPullObject faxCapability = getAttributeResponse.getFirstObject(CSSMOldBrandFax.FAX_CAPABILITY);
		CAssert.assertNotNull(faxCapability);
		// Medium sizes, head positions, magnification and background elimination use this class's
		// own builders with fixed values; the remaining entries come from the shared
		// CSSMOldBrandDevice helpers or from the fax capability.
		buildMediumSizeAndDirections(scannerCapability, dadfCapability);
		buildHeadPositions();
		buildMagnification();
		CSSMOldBrandDevice.buildImageModes(mCapability.scanCapability());
		CSSMOldBrandDevice.buildInputDevices(mCapability.scanCapability());
		CSSMOldBrandDevice.buildPlexes(scannerCapability, mCapability.scanCapability());
		buildResolutions(faxCapability);
		CSSMOldBrandDevice.buildDarkness(mCapability.scanCapability());
		buildBackgroundEliminations();
		buildBlankImageEliminations(mCapability.scanCapability());
	}

	private void buildHeadPositions()
	{
		List<String> headPositions = new ArrayList<String>();
		// DeviceDefault is the only head position offered.
		headPositions.add("DeviceDefault");
		mCapability.scanCapability().setHeadPositions(headPositions);
	}

	private void buildMagnification()
	{
		// The limits are in tenths of a percent, the same unit the job divides by 10 when it
		// writes the magnification.
		mCapability.scanCapability().setMagnification(500, 4000); // 50% - 400%
	}

	private void buildMediumSizeAndDirections(XmlPullObject scannerCapability, XmlPullObject dadfCapability)
	{
		CScanCapability scanCapability = mCapability.scanCapability();
		List<String> mediumSizes = new ArrayList<String>();
		Attribute maxPaperSize = scannerCapability.getAttributeByName("MaxPaperSize");
		// With MaxPaperSize "A4", for example, this branch is skipped: the three large sizes and
		// the LEF entries for A4, B5 and 8.5x11 are left out, which leaves the nine common sizes
		// plus any Auto and Mixed.
		if ( maxPaperSize == null || maxPaperSize.getValue().equals("A3") ) {
			// 大判装置(MaxPaperSize=A3)または、情報なし
			mediumSizes.add("ISO-A3");
			mediumSizes.add("JIS-B4");
			mediumSizes.add("NA-11x17");
			scanCapability.addScanSizeSettable("ISO-A3", "SEF");
			scanCapability.addScanSizeSettable("ISO-A4", "LEF");
			scanCapability.addScanSizeSettable("JIS-B4", "SEF");
			scanCapability.addScanSizeSettable("JIS-B5", "LEF");
			scanCapability.addScanSizeSettable("NA-8.5x11", "LEF");
			scanCapability.addScanSizeSettable("NA-11x17", "SEF");
		}
		// These nine sizes are offered on every device; in the settable pairs below, A6 and
		// JP-PostCard are the only ones allowed in both directions.
		mediumSizes.add("ISO-A4");
		mediumSizes.add("ISO-A5");
		mediumSizes.add("ISO-A6");
		mediumSizes.add("JIS-B5");
		mediumSizes.add("JIS-B6");
		mediumSizes.add("NA-8.5x11");
		mediumSizes.add("NA-8.5x14");
		mediumSizes.add("JP-PostCard");
		mediumSizes.add("NA-3.5x5");
		scanCapability.addScanSizeSettable("ISO-A4", "SEF");
		scanCapability.addScanSizeSettable("ISO-A5", "SEF");
		scanCapability.addScanSizeSettable("ISO-A6", "SEF");
		scanCapability.addScanSizeSettable("ISO-A6", "LEF");
		scanCapability.addScanSizeSettable("JIS-B5", "SEF");
		scanCapability.addScanSizeSettable("JIS-B6", "SEF");
		scanCapability.addScanSizeSettable("NA-8.5x11", "SEF");
		scanCapability.addScanSizeSettable("NA-8.5x14", "SEF");
		scanCapability.addScanSizeSettable("JP-PostCard", "SEF");
		scanCapability.addScanSizeSettable("JP-PostCard", "LEF");
		scanCapability.addScanSizeSettable("NA-3.5x5", "LEF");
		Attribute autoOriginalSizeDetection = scannerCapability.getAttributeByName("AutoOriginalSizeDetection");
		// A missing AutoOriginalSizeDetection attribute counts as true; Mixed is added only inside
		// this branch, so a device without auto detection offers neither Auto nor Mixed.
		if ( autoOriginalSizeDetection == null || autoOriginalSizeDetection.getBooleanValue() ) {
			// 自動サイズ検知あり
			mediumSizes.add("Auto");
			// Auto and Mixed are registered with a null direction.
			scanCapability.addScanSizeSettable("Auto", null);
			// Mixed is withheld only when the DADF capability exists and its MixedSizeOriginalFeed
			// attribute is present and false.
			if ( dadfCapability == null
			||   dadfCapability.getAttributeByName("MixedSizeOriginalFeed") == null
			||   dadfCapability.getAttributeByName("MixedSizeOriginalFeed").getBooleanValue() ) {
				// 混在サイズ原稿送りあり、または情報なし
				mediumSizes.add("Mixed");
				scanCapability.addScanSizeSettable("Mixed", null);
			}
		}
		// On an A3 device with both detection features, the list holds 14 entries: the three large
		// sizes first, then the nine common ones, then Auto and Mixed.
		scanCapability.setScanSizes(mediumSizes);

		List<String> directions = new ArrayList<String>();
		// SEF and LEF are always offered, whatever the device attributes say.
		directions.add("SEF");
		directions.add("LEF");
		scanCapability.setScanDirections(directions);
	}

	/**
	 * Returns null when any setup step fails, including the SJFI version check, with the reason
	 * appended to info.
	 */
	static IPluginFax createInstance(String host, int port, long timestamp, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean ssl, StringBuffer info)
	{
		CSSMOldBrandFaxByStream fax = new CSSMOldBrandFaxByStream(host, port, timestamp, trustManager, hostnameVerifier, ssl);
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
		CSSMOldBrandDevice.CSSMJob job = new CSSMFaxByStreamJob(statusListener, jobID, faxParameters); 
		// As in the Acquire/Distribute variant, the job is listed in mJobs before it starts, and
		// the call returns true even if the job later fails.
		mJobs.put(jobID, job);
		job.start();
		return true;
	}

	@Override
	boolean setup(StringBuffer info)
	{
		if ( !super.setup(info) ) {
			return false;
		}

		// Devices below 3.6.0 are rejected, and the appended text is the same one
		// CSSMOldBrandFaxService matches in info.
		if ( !mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_STREAM) ) {
			CLog.e("SJFI of MFP is less than " + SJFI_STREAM);
			info.append("The operation is not supported on the device.");
			return false;
		}

		// Raises the template version to at least 3.6.0: an unset or lower value such as 3.5.0
		// becomes 3.6.0, while a higher one such as 4.0.0 is kept.
		if ( (mJobTemplateSJFIVersion == null || SJFI_STREAM.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) ) {
			mJobTemplateSJFIVersion = SJFI_STREAM;
		}

		// setupFax runs only after both version steps, so it sees the adjusted template version.
		GetAttributeResponse getAttributeResponse = setupFax(info);
		if ( getAttributeResponse == null ) {
			return false;
		}
		buildCapability(getAttributeResponse);
		return true;
	}

	/**
	 * Stream を使用したファックスジョブを実行します。
	 *
	 */
	private class CSSMFaxByStreamJob extends CSSMJob
	{
		private final CFaxParameters mParameters;

		private CSSMFaxByStreamJob(IPluginFaxStatusListener statusListener, int jobID, CFaxParameters parameters)
		{
			super(statusListener, jobID);
			mParameters = parameters;
		}

		private void buildBlankImageCount(ScannerTypeII scanner)
		{
			// BlankImageCount is created only when blank image elimination is requested; otherwise
			// the scanner node has no such element.
			if ( mParameters.scanParameters().blankImageElimination() ) {
				scanner.createBlankImageCount();
			}
		}
		private void buildDarkness(ScannerTypeII.Darkness darkness)
		{
			// Darkness is passed through with no default, unlike plex and image mode.
			darkness.setValue(Darkness.fromParameter(mParameters.scanParameters().darkness()));
		}
		private void buildDestinationsFax(CLineConnectionParameters lineConnectionParameters, DistributeTypeII.Destinations destinations)
		{
			destinations.addFax().getDialNumber().setValue(lineConnectionParameters.dialNumber());
		}
		private void buildDuplex(ScannerTypeII.Duplex duplex)
		{
			// The scan source comes from the input device setting; a null plex falls back to
			// "Simplex".
			duplex.setScanFrom(ScanFromAttr.fromParameter(mParameters.scanParameters().inputDevice()));
			String value = mParameters.scanParameters().plex();
			duplex.setValue(DuplexTypeII.fromParameter(value != null ? value : "Simplex"));
		}
		private void buildImageMode(ScannerTypeII.ImageMode imageMode)
		{
			String value = mParameters.scanParameters().imageMode();
			// A null image mode falls back to "DeviceDefault".
			imageMode.setValue(ImageMode.fromParameter(value != null ? value : "DeviceDefault"));
		}
		private void buildInputMediumSize(ScannerTypeII.InputMediumSize inputMediumSize)
		{
			String scanDirection = mParameters.scanParameters().scanDirection();
			StandardMediumSizeValueTypeII standardMediumSizeValue = inputMediumSize.getStandardMediumSize();
			// Without a direction only the size is written, for example ISO-A4; with one, size and
			// direction are written together, for example ISO-A4 with LEF.
			if ( scanDirection == null ) {
				standardMediumSizeValue.setValue(StandardMediumSizeValuePart.fromParameter(mParameters.scanParameters().scanSize()));
			} else {
				standardMediumSizeValue.setValue(PaperSizeValueGroupTypeII.fromParameters(mParameters.scanParameters().scanSize(), mParameters.scanParameters().scanDirection()));
			}
		}
		private void buildMagnification(ScannerTypeII.Magnification magnification)
		{
			int value = mParameters.scanParameters().magnification();
			MagnificationTypeII.IsotropicTypeII isotropicX = magnification.getIsotropic();
			// Zero requests automatic magnification; any other value is in tenths of a percent and
			// becomes whole percent by integer division, so 1000 gives 100 and 1255 gives 125.
			if ( value == 0 ) {
				isotropicX.setValue(MagnificationTypeII.IsotropicTypeII.Type.AUTO);
			} else {
				isotropicX.setValue(mParameters.scanParameters().magnification() / 10);
			}
		}
		private void buildResolution(ScannerTypeII.Resolution resolution)
		{
			resolution.setValue(ResolutionTypeII.fromParameter(mParameters.scanParameters().resolution()));
		}
		private void buildStreamOut(DistributeTypeII distribute)
		{
			// Adds one fax destination per line connection, and an empty list adds none; each
			// entry must be a CLineConnectionParameters for the cast to succeed.
			for ( ILineConnectionParameters lineConnectionParameters : mParameters.lineConnectionParametersList() ) {
				buildDestinationsFax((CLineConnectionParameters)lineConnectionParameters, distribute.getDestinations());
			}
		}
		void buildScanner(ScannerTypeII scanner)
		{
			// Every scanner child is filled from the scan parameters, and BlankImageCount is the
			// only one that may be left out.
			buildInputMediumSize(scanner.getInputMediumSize());
			buildMagnification(scanner.getMagnification());
			buildDuplex(scanner.getDuplex());
			buildResolution(scanner.getResolution());
			buildImageMode(scanner.getImageMode());
			buildDarkness(scanner.getDarkness());
			buildBlankImageCount(scanner);
		}

		@Override
		protected SoapEnvelopeV2 createJobTemplate()
		{
			// Fills the header first, then the scanner under StreamIn, then the destinations under
			// StreamOut, all on one envelope.
			SoapEnvelopeV2 envelope = CSSMOldBrandJobTemplateFactory.createJobTemplateForFaxByStream();
			buildHeaderJobTemplate(envelope.getHeader().getJobTemplate());
			buildScanner(envelope.getBody().getProcessRequest().getDocumentProcess().getStreamIn().getScanner());
			buildStreamOut(envelope.getBody().getProcessRequest().getDocumentProcess().getStreamOut());
			return envelope;
		}
	}
}
