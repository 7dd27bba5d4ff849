/*
 * Runs a scan-to-FTP job by trying the mobile-scan request first and falling back to the
 * scan-to-server job template when the device appears not to support it. The fallback is taken for
 * the missing-SSL exception, for an HTTP 404 or 400 reply, and for a 500 reply whose SOAP fault
 * carries the InvalidMessage subcode. Every other failure is rethrown. The executor that succeeds
 * supplies the monitor stored for getMonitor.
 */
package moral;

import soap.SoapFault;

import org.xmlpull.v1.XmlPullParser;

class CSSMScanToOwnFtpServerJobExecutor implements ISSMJobExecutor {

	protected final CSSMClient mClient;
	private final CSSMAuthentication mAuthentication;
	private final CSSMVersion mMFPSSMIVersion;
	private final CSSMVersion mJobTemplateSJFIVersion;
	private final CScanParameters mParameters;
	private final String mCharsetName;
	private final ISSMScanFiles mScanFiles;

	/**
	 * Null until execute succeeds on one of the two paths.
	 */
	private ISSMJobMonitor mJobMonitor;

	public CSSMScanToOwnFtpServerJobExecutor(
			CSSMClient client,
			CSSMAuthentication authentication,
			CSSMVersion mfpScanToMobileVersion,
			CSSMVersion mfpScanToServerVersion,
			CScanParameters parameters,
			String charsetName,
			ISSMScanFiles scanFiles) {
		mClient = client;
		mAuthentication = authentication;
		mMFPSSMIVersion = mfpScanToMobileVersion;
		mJobTemplateSJFIVersion = mfpScanToServerVersion;
		mParameters = parameters;
		mCharsetName = charsetName;
		mScanFiles = scanFiles;
	}

	/**
	 * Finds the fault element in the response envelope and returns it only when deserialization
	 * succeeds; otherwise it returns null.
	 */
	private SoapFault getSoapFault(final CSOAPResponse soapResponse) {
		final SoapFault soapFault = new SoapFault();
		XmlPullParser xpp = CXmlPullUtil.getStartTag(soapResponse.soapEnvelope(), soapFault.getXmlElementName());
		if (xpp != null) {
			if (soapFault.deserialize(xpp)) {
				return soapFault;
			}
		}
		return null;
	}

	/**
	 * Apart from the SSL case, an exception that carries no SOAP response never leads to the
	 * fallback.
	 */
	private boolean shouldCallOldInterface(CSSMJobExecutorException exp) {
		if (exp instanceof CSSMJobExecutorSslIsNotEnabledException) {
			return true;
		}
		final CSOAPResponse response = exp.getSOAPResponse();
		if (response == null) {
			return false;
		}
		switch (response.statusCode()) {
		case 404:
			return true;
		case 400:
			return true;
		case 500:
			return isSoapFaultInvalidMessage(response);
		}
		return false;
	}

	@Override
	public void execute() throws CSSMJobExecutorException {
		try {
			final ISSMJobExecutor executor = new CSSMScanToMobileJobExecutor(mClient, mAuthentication, mParameters, mCharsetName, mScanFiles);
			executor.execute();
			mJobMonitor = executor.getMonitor();
		} catch (CSSMJobExecutorException exp) {
			if (shouldCallOldInterface(exp)) {
				// The fallback executor gets both versions but not the scan files. An exception it
				// throws propagates unchanged.
				final ISSMJobExecutor executor = new CSSMScanToServerJobExecutor(mClient, mAuthentication, mMFPSSMIVersion, mJobTemplateSJFIVersion, mParameters, mCharsetName);
				executor.execute();
				mJobMonitor = executor.getMonitor();
			} else {
				throw exp;
			}
		}
	}

	@Override
	public ISSMJobMonitor getMonitor() {
		return mJobMonitor;
	}

	/**
	 * Compares only the local part of the subcode's qualified name, so the namespace is ignored.
	 */
	boolean isSoapFaultInvalidMessage(final CSOAPResponse response) {
		final SoapFault soapFault = getSoapFault(response);
		if (soapFault == null) {
			return false;
		}
		// A fault lacking detail, subcode or value is not treated as "InvalidMessage".
		if (soapFault.getDetail() == null || soapFault.getDetail().getSubcode() == null
				|| soapFault.getDetail().getSubcode().getValue() == null) {
			return false;
		}
		return "InvalidMessage".equals(soapFault.getDetail().getSubcode().getValue().getLocalPart());
	}
}
