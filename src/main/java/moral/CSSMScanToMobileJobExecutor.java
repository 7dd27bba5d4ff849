/*
 * Turns a CScanParameters set into an ExecuteMobileScan request, sends it through CSSMClient and
 * keeps the returned job ID for monitoring. execute checks SSL first, then validateParameters, and
 * then fills the request's scanner and distribute sections through the build helpers. Each helper
 * reads one or a few parameters, and several fall back to a fixed default string when a value is
 * null. Only FTP file transfer passes validation. getMonitor gives null until execute has stored a
 * job ID, so it must be called after a successful execute.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.ColorMode;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Darkness;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Duplex;
import com.elsadex.fb._2021._04.ssm.jobtemplate.EnableBackgroundElimination;
import com.elsadex.fb._2021._04.ssm.jobtemplate.HeadPosition;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ImageMode;
import com.elsadex.fb._2021._04.ssm.jobtemplate.Magnification;
import com.elsadex.fb._2021._04.ssm.jobtemplate.OCR;
import com.elsadex.fb._2021._04.ssm.jobtemplate.OutputMediumSize;
import com.elsadex.fb._2021._04.ssm.jobtemplate.PaperSizeValueGroupTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ResolutionTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScanFromAttr;
import com.elsadex.fb._2021._04.ssm.jobtemplate.ScannerTypeI;
import com.elsadex.fb._2021._04.ssm.jobtemplate.SerializationFormat;
import com.elsadex.fb._2021._04.ssm.jobtemplate.SerializationOrientationEnum;
import com.elsadex.fb._2021._04.ssm.jobtemplate.StandardMediumSizeValuePart;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.AuthInfo;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.Distribute;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.ExecuteMobileScan;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.ExecuteMobileScanResponse;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.FileTransfer;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.Scanner;
import com.elsadex.fb._2021._04.ssm.management.mobilescan.Serialization;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

class CSSMScanToMobileJobExecutor implements ISSMJobExecutor {

	/**
	 * Byte limit for the FTP storage path, counted in mCharsetName.
	 */
	private static final int PATH_MAX_LENGTH = 128;
	/**
	 * Byte limit for the FTP user ID, counted in the platform default charset because
	 * validateFTPUserID uses getBytes() with no charset.
	 */
	private static final int FTP_USER_ID_MAX_LENGTH = 97;

	protected final CSSMClient mClient;
	private final CSSMAuthentication mAuthentication;
	private final CScanParameters mParameters;
	private final String mCharsetName;
	private final ISSMScanFiles mScanFiles;

	/**
	 * Set only by a successful execute; while it is null, getMonitor returns no monitor.
	 */
	private String mJobID = null;

	public CSSMScanToMobileJobExecutor(
			CSSMClient client,
			CSSMAuthentication authentication,
			CScanParameters parameters,
			String charsetName,
			ISSMScanFiles scanFiles) {
		mClient = client;
		mAuthentication = authentication;
		mParameters = parameters;
		mCharsetName = charsetName;
		mScanFiles = scanFiles;
	}

	/**
	 * Leaves the color mode element untouched when no color mode is given, unlike the helpers that
	 * substitute DeviceDefault.
	 */
	private void buildColorMode(CScanParameters parameters, Scanner.ColorMode colorMode) {
		if (parameters.colorMode() != null) {
			colorMode.setValue(ColorMode.fromParameter(parameters.colorMode()));
		}
	}

	/**
	 * A null compression level becomes the DeviceDefault parameter before conversion, so the lossy
	 * level is always written.
	 */
	private void buildCompression(CScanParameters parameters, Scanner.Compression compression) {
		String lossyLevel = parameters.compressionLevel();
		if (lossyLevel == null) {
			lossyLevel = "DeviceDefault";
		}
		compression.getLossyLevel().setValue(ScannerTypeI.Compression.LossyLevel.Type.fromParameter(lossyLevel));
	}

	/**
	 * Passes darkness through without a null check, so what a null parameter maps to depends on
	 * Darkness.fromParameter.
	 */
	private void buildDarkness(CScanParameters parameters, Scanner.Darkness darkness) {
		darkness.setValue(Darkness.fromParameter(parameters.darkness()));
	}

	private void buildDestinationsFileTransfer(CScanParameters parameters, FileTransfer fileTransfer) {
		if (parameters.fileServerUserID() != null) {
			AuthInfo authInfo = fileTransfer.createAuthInfo();
			authInfo.getMethod().setValue(com.elsadex.fb._2021._04.ssm.jobtemplate.AuthInfo.Method.OPERATORNAME_PASSWORD);
			String operatorName = parameters.fileServerUserID();
			if (parameters.fileServerDomainName() != null) {
				operatorName = operatorName + "@" + parameters.fileServerDomainName();
			}
			authInfo.createOperatorName().setValue(operatorName);
			if (parameters.fileServerPassword() != null) {
				authInfo.createPassword().setValue(parameters.fileServerPassword());
			}
		}

		if (parameters.documentName() != null) {
			fileTransfer.createDocumentName().setValue(parameters.documentName());
		}

		fileTransfer.getRepository().setValue(createServerURI().toString());
	}

	/**
	 * Fills the serialization's format, OCR and orientation, then the file-transfer destination.
	 */
	private void buildDistribute(CScanParameters parameters, Distribute distribute) {
		buildSerializationFormat(distribute.getSerialization().getFormat());
		buildSerializationOCR(parameters, distribute.getSerialization());
		buildSerializationOrientation(parameters, distribute.getSerialization());
		buildDestinationsFileTransfer(parameters, distribute.getDestinations().getFileTransfer());
	}

	/**
	 * The scan source comes from inputDevice. A null plex falls back to Simplex rather than
	 * DeviceDefault.
	 */
	private void buildDuplex(CScanParameters parameters, Scanner.Duplex duplex) {
		duplex.setScanFrom(ScanFromAttr.fromParameter(parameters.inputDevice()));

		String plex = parameters.plex();
		if (plex == null) {
			plex = "Simplex";
		}
		duplex.setValue(Duplex.fromParameter(plex));
	}

	private void buildEnableBackgroundElimination(CScanParameters parameters, Scanner.EnableBackgroundElimination enableBackgroundElimination) {
		String enable = parameters.backgroundElimination();
		if (enable == null) {
			enable = "DeviceDefault";
		}
		enableBackgroundElimination.setValue(EnableBackgroundElimination.fromParameter(enable));
	}

	/**
	 * Fills the acquire side with scanner settings and the distribute side with format and
	 * destination.
	 */
	private void buildExecuteMobileScan(CScanParameters parameters, ExecuteMobileScan executeMobileScan) {
		buildScanner(parameters, executeMobileScan.getAcquire().getScanner());
		buildDistribute(parameters, executeMobileScan.getDistribute());
	}

	private void buildHeadPosition(CScanParameters parameters, Scanner.HeadPosition headPosition) {
		String position = parameters.headPosition();
		if (position == null) {
			position = "DeviceDefault";
		}
		headPosition.setValue(HeadPosition.fromParameter(position));
	}

	private void buildImageMode(CScanParameters parameters, Scanner.ImageMode imageMode) {
		String mode = parameters.imageMode();
		if (mode == null) {
			mode = "DeviceDefault";
		}
		imageMode.setValue(ImageMode.fromParameter(mode));
	}

	/**
	 * Without a scan direction only the size maps to a standard medium size; with one, size and
	 * direction together select a paper size value group.
	 */
	private void buildInputMediumSize(final CScanParameters parameters, final Scanner.InputMediumSize inputMediumSize) {
		if (parameters.scanDirection() == null) {
			inputMediumSize.getStandardMediumSize().setValue(StandardMediumSizeValuePart.fromParameter(parameters.scanSize()));
		} else {
			inputMediumSize.getStandardMediumSize().setValue(PaperSizeValueGroupTypeI.fromParameters(parameters.scanSize(), parameters.scanDirection()));
		}
	}

	/**
	 * Three cases are tried in order. If both magnifications are nonzero, they give an anamorphic
	 * scale divided by ten, so 1000 and 500 become 100.0 and 50.0. Otherwise, an output size plus
	 * a direction gives automatic isotropic scaling to that paper size. Otherwise the scale is
	 * isotropic 100. Only the middle case sets a concrete output size; the other two mark it
	 * NOT_SPECIFIED.
	 */
	private void buildMagnificationAndOutputMediumSize(CScanParameters parameters, Scanner.Magnification magnification, Scanner.OutputMediumSize outputMediumSize) {
		if (parameters.magnificationFS() != 0 && parameters.magnificationSS() != 0) {
			magnification.createAnamorphic().setValue((float)parameters.magnificationFS() / 10f, (float)parameters.magnificationSS() / 10f);
		} else if (parameters.outputSize() != null && parameters.outputDirection() != null) {
			magnification.createIsotropic().setValue(Magnification.Isotropic.Type.AUTO);
			outputMediumSize.getStandardMediumSize().setValue(PaperSizeValueGroupTypeI.fromParameters(parameters.outputSize(), parameters.outputDirection()));
			// Returns early so the output size chosen above is not overwritten with NOT_SPECIFIED.
			return;
		} else {
			magnification.createIsotropic().setValue((short)100);
		}
		outputMediumSize.getStandardMediumSize().setValue(OutputMediumSize.StandardMediumSize.Type.NOT_SPECIFIED);
	}

	private void buildResolution(CScanParameters parameters, Scanner.Resolution resolution) {
		resolution.setValue(ResolutionTypeI.fromParameter(parameters.resolution()));
	}

	/**
	 * Magnification and output size are built together because the output size depends on which
	 * magnification case applies.
	 */
	private void buildScanner(CScanParameters parameters, Scanner scanner) {
		buildInputMediumSize(parameters, scanner.getInputMediumSize());
		buildDuplex(parameters, scanner.getDuplex());
		buildResolution(parameters, scanner.getResolution());
		buildHeadPosition(parameters, scanner.getHeadPosition());
		buildImageMode(parameters, scanner.getImageMode());
		buildColorMode(parameters, scanner.getColorMode());
		buildDarkness(parameters, scanner.getDarkness());
		buildEnableBackgroundElimination(parameters, scanner.getEnableBackgroundElimination());
		buildMagnificationAndOutputMediumSize(parameters, scanner.getMagnification(), scanner.getOutputMediumSize());
		buildCompression(parameters, scanner.getCompression());
	}

	private URI createServerURI() {
		if ("FTP".equals(mParameters.fileTransferProtocol())) {
			int serverPortNumber = mParameters.fileServerPortNumber();
			if (serverPortNumber == 0) {
				serverPortNumber = -1;
			}
			String path = null;
			if (mParameters.fileStoragePath() != null) {
				path = "/" + mParameters.fileStoragePath();
			}
			try {
				return new URI("ftp", null, mParameters.fileServerAddress(), serverPortNumber, path, null, null);
			} catch (URISyntaxException e) {
				CLog.e("file server URI is invalid.");
				CLog.e(e.getMessage());
				return null;
			}
		}
		CAssert.fail("FileTransferProtocol is invalid.");
		return null;
	}

	/**
	 * Delegates the SSL check to CSSMScanToMobileJobExecutorSSL, which asks the client.
	 */
	private boolean isEnabledSSL() {
		final CSSMScanToMobileJobExecutorSSL obj = new CSSMScanToMobileJobExecutorSSL(mClient);
		return obj.isEnabled();
	}

	/**
	 * Counts bytes in mCharsetName, so a multibyte character uses more than one of the 128 bytes.
	 * An unknown charset name throws to validateParameters.
	 */
	private boolean validateFTPFileStoragePath() throws UnsupportedEncodingException {
		if (mParameters.fileStoragePath() != null && mParameters.fileStoragePath().getBytes(mCharsetName).length > PATH_MAX_LENGTH) {
			CLog.e("path is too long.");
			return false;
		}
		return true;
	}

	/**
	 * Unlike the path check, this measures the user ID with the platform default charset.
	 */
	private boolean validateFTPUserID() {
		if (mParameters.fileServerUserID() != null && mParameters.fileServerUserID().getBytes().length > FTP_USER_ID_MAX_LENGTH) {
			CLog.e("FTP user ID is too long.");
			return false;
		}
		return true;
	}

	/**
	 * Reads the format from mParameters instead of from a passed parameter set; in this class
	 * execute passes that same object to the other helpers.
	 */
	void buildSerializationFormat(final Serialization.Format format) {
		format.setValue(SerializationFormat.fromParameter(mParameters.fileFormat()));
	}

	/**
	 * No OCR element is added when no language is given. The special value "Locale" takes the
	 * language from the JVM's default locale, and any other value is converted directly. The
	 * assertion expects both paths to produce a language.
	 */
	void buildSerializationOCR(CScanParameters parameters, Serialization serialization) {
		if (parameters.ocrLanguage() == null) {
			return;
		}
		final String ocrLang;
		if (parameters.ocrLanguage().equals("Locale")) {
			ocrLang = OCR.Lang.fromLocale(Locale.getDefault());
		} else {
			ocrLang = OCR.Lang.fromParameter(parameters.ocrLanguage());
		}
		CAssert.assertNotNull(ocrLang);
		serialization.createOCR().setLang(ocrLang);
	}

	/**
	 * Adds an AUTO orientation element only when auto-upright is requested; otherwise orientation
	 * stays unset.
	 */
	void buildSerializationOrientation(CScanParameters parameters, final Serialization serialization) {
		if (parameters.autoUpright()) {
			serialization.createOrientation().setValue(SerializationOrientationEnum.AUTO);
		}
	}

	/**
	 * SSL is checked before the parameters, so a device without SSL raises
	 * CSSMJobExecutorSslIsNotEnabledException. CSSMScanToOwnFtpServerJobExecutor treats that
	 * exception as its signal to switch to the scan-to-server executor. A response without job
	 * info fails with a generic exception and leaves mJobID null.
	 */
	@Override
	public void execute() throws CSSMJobExecutorException {
		CLog.i("ExecuteMobileScan...");
		if (!isEnabledSSL()) {
			throw new CSSMJobExecutorSslIsNotEnabledException();
		}
		if (!validateParameters()) {
			throw new CSSMJobExecutorException("Some invalid parameters were specified.");
		}
		final ExecuteMobileScan executeMobileScan = CSSMRequestFactory.createExecuteMobileScan();
		buildExecuteMobileScan(mParameters, executeMobileScan);

		final StringBuffer indirectRef = new StringBuffer();
		final ExecuteMobileScanResponse response = mClient.executeMobileScan(executeMobileScan, indirectRef);
		if (response.getJobInfo() == null) {
			CLog.e("executeMobileScanResponse.getJobInfo() is null");
			throw new CSSMJobExecutorException("The operation failed by an unexpected reason.");
		}
		mJobID = response.getJobInfo().getJobID();
	}

	/**
	 * Returns null before a successful execute. When the client has no credentials set and
	 * anonymous access is disabled, it returns a device job monitor that also receives the scan
	 * files; otherwise it returns a plain job monitor.
	 */
	@Override
	public ISSMJobMonitor getMonitor() {
		if (mJobID == null) {
			return null;
		}
		if (!mClient.hasAuthSet() && !mAuthentication.isAnonymousEnabled()) {
			return new CSSMDeviceJobMonitor(mClient, mJobID, mScanFiles);
		}
		return new CSSMJobMonitor(mClient, mJobID);
	}

	/**
	 * createServerURI runs first, so an unparsable address or a non-FTP protocol fails before the
	 * byte-length checks. An UnsupportedEncodingException from an unknown mCharsetName is logged,
	 * asserted and turned into false.
	 */
	boolean validateParameters() {
		if (createServerURI() == null) {
			return false;
		}
		try {
			if ("FTP".equals(mParameters.fileTransferProtocol())) {
				if (!validateFTPFileStoragePath()) {
					return false;
				}
				if (!validateFTPUserID()) {
					return false;
				}
			} else {
				CAssert.fail("FileTransferProtocol is invalid.");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			CLog.e(e.toString());
			CAssert.fail("bug of server document name verification");
			return false;
		}
		return true;
	}
}
