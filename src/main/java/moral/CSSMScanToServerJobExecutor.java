/*
 * Builds the scan-to-server job template for SMB or FTP destinations on top of
 * CSSMScanJobExecutor. It supplies the distribute section, the template envelope and parameter
 * validation. The server URI takes an smb or ftp scheme from the protocol. Validation applies byte
 * limits per protocol: share name, path and user ID for SMB, and path and user ID for FTP. Any
 * other protocol fails both URI creation and validation.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.jobtemplate.AuthInfo;
import com.elsadex.fb._2021._04.ssm.jobtemplate.DistributeTypeI;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import soap.SoapEnvelope;

class CSSMScanToServerJobExecutor extends CSSMScanJobExecutor {

	/**
	 * Byte limit for the FTP storage path and for the part of an SMB path after the share name.
	 */
	private static final int PATH_MAX_LENGTH = 128;

	private static final int FTP_USER_ID_MAX_LENGTH = 97;

	/**
	 * Byte limit for the SMB share name, which is the part before the first slash.
	 */
	private static final int SMB_SHARED_MAX_LENGTH = 64;

	/**
	 * Byte limit for the SMB user ID, which is counted in Shift_JIS.
	 */
	private static final int SMB_USER_ID_MAX_LENGTH = 32;

	private final String mCharsetName;

	public CSSMScanToServerJobExecutor(
			CSSMClient client,
			CSSMAuthentication authentication,
			CSSMVersion mfpScanToServerVersion,
			CSSMVersion jobTemplateSJFIVersion,
			CScanParameters parameters,
			String charsetName) {
		super(client, authentication, mfpScanToServerVersion, jobTemplateSJFIVersion, parameters);
		mCharsetName = charsetName;
	}

	/**
	 * Same rules as the mobile-scan variant: authentication only with a user ID, "user@domain"
	 * when a domain is set, and a password only together with a user ID. validateParameters
	 * rejects a null result from createServerURI.
	 */
	private void buildDestinationsFileTransfer(DistributeTypeI.Destinations.FileTransfer fileTransfer) {
		if (mParameters.fileServerUserID() != null) {
			AuthInfo authInfo = fileTransfer.createAuthInfo();
			authInfo.getMethod().setValue(AuthInfo.Method.OPERATORNAME_PASSWORD);
			String operatorName = mParameters.fileServerUserID();
			if (mParameters.fileServerDomainName() != null) {
				operatorName = operatorName + "@" + mParameters.fileServerDomainName();
			}
			authInfo.createOperatorName().setValue(operatorName);
			if (mParameters.fileServerPassword() != null) {
				authInfo.createPassword().setValue(mParameters.fileServerPassword());
			}
		}

		if (mParameters.documentName() != null) {
			fileTransfer.createDocumentName().setValue(mParameters.documentName());
		}

		fileTransfer.getRepository().setValue(createServerURI().toString());
	}

	private URI createServerURI() {
		String scheme;
		switch (mParameters.fileTransferProtocol()) {
		case "SMB":
			scheme = "smb";
			break;
		case "FTP":
			scheme = "ftp";
			break;
		default:
			CAssert.fail("FileTransferProtocol is invalid.");
			return null;
		}
		int serverPortNumber = mParameters.fileServerPortNumber();
		if (serverPortNumber == 0) {
			serverPortNumber = -1;
		}
		String path = null;
		if (mParameters.fileStoragePath() != null) {
			path = "/" + mParameters.fileStoragePath();
		}
		try {
			return new URI(scheme, null, mParameters.fileServerAddress(), serverPortNumber, path, null, null);
		} catch (URISyntaxException e) {
			CLog.e("file server URI is invalid.");
			CLog.e(e.getMessage());
			return null;
		}
	}

	/**
	 * Counts bytes in mCharsetName, while validateFTPUserID uses the platform default charset.
	 */
	private boolean validateFTPFileStoragePath() throws UnsupportedEncodingException {
		if (mParameters.fileStoragePath() != null && mParameters.fileStoragePath().getBytes(mCharsetName).length > PATH_MAX_LENGTH) {
			CLog.e("path is too long.");
			return false;
		}
		return true;
	}

	private boolean validateFTPUserID() {
		if (mParameters.fileServerUserID() != null && mParameters.fileServerUserID().getBytes().length > FTP_USER_ID_MAX_LENGTH) {
			CLog.e("FTP user ID is too long.");
			return false;
		}
		return true;
	}

	private boolean validateSMBFileStoragePath() throws UnsupportedEncodingException {
		// The SMB storage path is "share/rest". Only the first slash splits, so "docs/a/b" gives
		// share "docs" and path "a/b". A missing fileStoragePath has no share name and is rejected.
		if (mParameters.fileStoragePath() == null) {
			CLog.e("SMB shared name is missing.");
			return false;
		}
		final int index = mParameters.fileStoragePath().indexOf("/");
		String shared;
		String path;
		if (index < 0) {
			shared = mParameters.fileStoragePath();
			path = null;
		} else {
			shared = mParameters.fileStoragePath().substring(0, index);
			// index + 1 skips the slash, so "docs/" leaves an empty path, which passes the length
			// check.
			path = mParameters.fileStoragePath().substring(index + 1);
		}
		// A value with no slash is all share name, so "docs" is checked only against the 64-byte
		// share limit.
		if (shared.getBytes(mCharsetName).length > SMB_SHARED_MAX_LENGTH) {
			CLog.e("SMB shared name is too long.");
			return false;
		}
		if (path != null && path.getBytes(mCharsetName).length > PATH_MAX_LENGTH) {
			CLog.e("path is too long.");
			return false;
		}
		return true;
	}

	/**
	 * A null user ID passes. The length is counted in Shift_JIS regardless of mCharsetName, and an
	 * unsupported encoding throws to validateParameters.
	 */
	private boolean validateSMBUserID() throws UnsupportedEncodingException {
		if (mParameters.fileServerUserID() == null) {
			return true;
		}
		if (mParameters.fileServerUserID().getBytes("Shift_JIS").length > SMB_USER_ID_MAX_LENGTH) {
			CLog.e("SMB user ID is too long.");
			return false;
		}
		return true;
	}

	/**
	 * Serialization uses the inherited helpers; only the file-transfer destination is built in
	 * this class.
	 */
	@Override
	protected void buildDistributeForScan(DistributeTypeI distribute) {
		buildSerializationFormat(distribute.getSerialization().getFormat());
		buildSerializationOCR(distribute.getSerialization());
		buildSerializationOrientation(distribute.getSerialization());
		buildDestinationsFileTransfer(distribute.getDestinations().getFileTransfer());
	}

	/**
	 * Starts from the scan-to-server template and fills in its scan settings through
	 * buildJobTemplateForScan.
	 */
	@Override
	protected SoapEnvelope createJobTemplate() {
		final SoapEnvelope jobTemplate = CSSMJobTemplateFactory.createJobTemplateForScanToServer();
		buildJobTemplateForScan(jobTemplate);
		return jobTemplate;
	}

	/**
	 * Checks URI creation first, then dispatches on the protocol. An unknown charset is logged,
	 * asserted and turned into false.
	 */
	@Override
	protected boolean validateParameters() {
		if (createServerURI() == null) {
			return false;
		}
		try {
			switch (mParameters.fileTransferProtocol()) {
			case "SMB":
				if (!validateSMBFileStoragePath()) {
					return false;
				}
				if (!validateSMBUserID()) {
					return false;
				}
				break;
			case "FTP":
				if (!validateFTPFileStoragePath()) {
					return false;
				}
				if (!validateFTPUserID()) {
					return false;
				}
				break;
			default:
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
