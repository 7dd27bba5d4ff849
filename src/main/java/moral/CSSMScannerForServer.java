/*
 * Builds a scanner for the scan-to-server function and the jobs it runs. createInstance constructs
 * it and calls setup, which runs the base setup, requires the SCAN_TO_SERVER option to be active,
 * requests the capability objects anonymously and fills a new CScanToServerCapability through
 * buildCapability. The server-specific values are a document name, a file server domain name and a
 * file server password, each limited by its length in Shift_JIS bytes, plus a transfer protocol
 * list that always holds FTP and adds SMB when the device reports it. scan puts each job in mJobs
 * under its id before starting it, and the job builds its executor from the scanner's client,
 * authentication, versions and charset.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

class CSSMScannerForServer extends CSSMScanner {

	/**
	 * The same name is requested in setup and looked up in buildCapability, so both places use
	 * this constant.
	 */
	private static final String DISTRIBUTION_CAPABILITY = "urn:fujifilm:names:ssm:1.0:management:distributionCapability";
	/**
	 * An attribute of the distribution capability object; only the exact value "available" adds
	 * SMB.
	 */
	private static final String SMB_SUPPORTED = "SMBSupported";

	private CSSMScannerForServer(
		String host,
		int	port,
		long timeout,
		TrustManager trustManager,
		HostnameVerifier hostnameVerifier,
		boolean	useSSL
		){

		super(host, port, timeout, trustManager, hostnameVerifier, useSSL);

	}

	/**
	 * Runs the base build first, then requires the scanner and distribution capability objects in
	 * the response. The scanner object feeds buildFileFormats and the distribution object feeds
	 * buildFileTransferProtocols.
	 */
	@Override
	void buildCapability(GetAttributeResponse response){

		super.buildCapability(response);

		XmlPullObject scannerCapability;
		scannerCapability = response.getFirstObject("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
		CAssert.assertNotNull(scannerCapability);

		XmlPullObject distributionCapability;
		distributionCapability = response.getFirstObject(DISTRIBUTION_CAPABILITY);
		CAssert.assertNotNull(distributionCapability);

		// Each build step writes into _capability, which setup creates immediately before calling
		// buildCapability.
		this.buildDocumentName();
		this.buildFileFormats(scannerCapability);
		this.buildOCRLanguage();
		this.buildAutoUpright();
		this.buildFileTransferProtocols(distributionCapability);
		this.buildFileServerDomainName();
		this.buildFileServerPassword();

	}

	private void buildDocumentName(){
		_capability.setDocumentName(new CDocumentNameSettableValues());
	}

	private void buildFileServerDomainName(){
		_capability.setFileServerDomainName(new CFileServerDomainNameSettableValues());
	}

	private void buildFileServerPassword(){
		_capability.setFileServerPassword(new CFileServerPasswordSettableValues());
	}

	/**
	 * The match is an exact, case-sensitive equals. For example, SMBSupported "available" gives
	 * [FTP, SMB], while "Available" or any other value gives [FTP]. A missing attribute is caught
	 * by the assertion before getValue is called.
	 */
	private void buildFileTransferProtocols(XmlPullObject distributionCapability){

		List<String>	fileTransferProtocols;

		fileTransferProtocols = new ArrayList<String>();
		fileTransferProtocols.add("FTP");
		Attribute attribute;
		attribute = distributionCapability.getAttributeByName(SMB_SUPPORTED);
		CAssert.assertNotNull(attribute);
		if(attribute.getValue().equals("available")){
			fileTransferProtocols.add("SMB");
		}
		_capability.setFileTransferProtocols(fileTransferProtocols);

	}

	@Override
	public EFunctionType functionType(){
		return EFunctionType.SCAN_TO_SERVER;
	}

	/**
	 * Returns null rather than throwing when setup fails; setup may have appended a reason to
	 * message, so callers check message when they get null.
	 */
	static IPluginScanner createInstance(
		final String	host,
		final int		port,
		final long		timeout,
		final TrustManager	trustManager,
		final HostnameVerifier hostnameVerifier,
		final boolean	useSSL,
		final StringBuffer	message

	){
		CSSMScannerForServer scanner;
		scanner = new CSSMScannerForServer(host, port, timeout, trustManager, hostnameVerifier, useSSL);
		if(scanner.setup(message)){
			return scanner;
		}
		return null;
	}

	/**
	 * Synchronized on the scanner. The job is stored in mJobs before start() so it can be found by
	 * its id once running. The result is always true.
	 */
	@Override
	public synchronized boolean scan(
		int jobId,
		CScanParameters scanParameters,
		IPluginScanStatusListener listener
	){

		CSSMDevice.CSSMJob	job;

		job = new CSSMScanToServerJob(listener, jobId, scanParameters);
		mJobs.put(jobId, job);
		job.start();
		return true;

	}

	/**
	 * A non-static inner class, so newSSMJobExecutor can read the enclosing scanner's client,
	 * authentication, version fields and charset at the moment the executor is created.
	 */
	private class CSSMScanToServerJob extends CSSMScanJob {

		private CSSMScanToServerJob(IPluginScanStatusListener listener, int jobId, CScanParameters scanParameters){
			super(listener, jobId, scanParameters);
		}

		@Override
		protected ISSMJobExecutor newSSMJobExecutor(){
			return new CSSMScanToServerJobExecutor(
				CSSMScannerForServer.this.mClient,
				CSSMScannerForServer.this.mAuthentication,
				CSSMScannerForServer.this.mMFPSSMIVersion,
				CSSMScannerForServer.this.mJobTemplateSJFIVersion,
				mParameters,
				CSSMScannerForServer.this.charsetName()
			);
		}

	}

	/**
	 * Order matters: the base setup and the SCAN_TO_SERVER option check come before the device
	 * request, and _capability must exist before buildCapability fills it.
	 */
	@Override
	protected boolean setup(StringBuffer error){

		// On base failure this returns false at once, keeping whatever the base setup wrote into
		// error.
		if(!super.setup(error)){
			return false;
		}

		// The option check comes before the attribute request, so an unsupported device is
		// rejected without sending it.
		if(!mOptions.isStatusActive("SCAN_TO_SERVER")){
			CLog.e("SCAN_TO_SERVER option isn't active");
			error.append("The operation is not supported on the device.");
			return false;
		}

		// Three capability objects are requested in one call. buildCapability later asserts that
		// the scanner and distribution objects are present in the response.
		GetAttribute getAttribute;
		getAttribute = CSSMRequestFactory.createGetAttributeRequest();
		getAttribute.createObject().setName("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
		getAttribute.createObject().setName("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
		getAttribute.createObject().setName(DISTRIBUTION_CAPABILITY);
		GetAttributeResponse response;
		response = mClient.getAttributeByAnonymous(getAttribute, error);
		// On a null response setup returns false and no CScanToServerCapability is created.
		if(response == null){
			return false;
		}
		_capability = new CScanToServerCapability();
		buildCapability(response);
		return true;

	}

	/**
	 * A value is settable only if it passes the base single-line check and encodes to at most 32
	 * Shift_JIS bytes. For example, 32 ASCII characters (32 bytes) pass, while 17 double-byte
	 * characters (34 bytes) fail.
	 */
	private class CFileServerPasswordSettableValues extends CCapability.CSingleLineStringSettableValues {

		private static final int	MAX_LENGTH = 32;

		CFileServerPasswordSettableValues(){
			super("FileServerPassword");
		}

		@Override
		public boolean isSettable(String value){

			if(!super.isSettable(value)){
				return false;
			}

			try {

				byte[] bytes = value.getBytes("Shift_JIS");
				return bytes.length <= MAX_LENGTH;

			} catch(UnsupportedEncodingException unsupported) {

				CLog.e(unsupported.toString());
				CAssert.fail("bug of file server password verification");
				return true;

			}

		}

	}

	/**
	 * Same scheme as the password with a 64-byte limit. For example, "corp.example" encodes to 12
	 * bytes and passes.
	 */
	private class CFileServerDomainNameSettableValues extends CCapability.CSingleLineStringSettableValues {

		private static final int	MAX_LENGTH = 64;

		CFileServerDomainNameSettableValues(){
			super("FileServerDomainName");
		}

		@Override
		public boolean isSettable(String value){

			if(!super.isSettable(value)){
				return false;
			}

			try {

				byte[] bytes = value.getBytes("Shift_JIS");
				return bytes.length <= MAX_LENGTH;

			} catch(UnsupportedEncodingException unsupported) {

				CLog.e(unsupported.toString());
				CAssert.fail("bug of file server domain name verification");
				return true;

			}

		}

	}

	/**
	 * Inherits the "DocumentName" name and the forbidden-character check from CScanCapability's
	 * version, so setDocumentName's name assertion still holds. It adds a limit of 128 Shift_JIS
	 * bytes on top.
	 */
	private class CDocumentNameSettableValues extends CScanCapability.CDocumentNameSettableValues {

		private static final int	MAX_LENGTH = 128;

		@Override
		public boolean isSettable(String value){

			if(!super.isSettable(value)){
				return false;
			}

			try {

				byte[] bytes = value.getBytes("Shift_JIS");
				return bytes.length <= MAX_LENGTH;

			} catch(UnsupportedEncodingException unsupported) {

				CLog.e(unsupported.toString());
				CAssert.fail("bug of server document name verification");
				return true;

			}

		}

	}

}
