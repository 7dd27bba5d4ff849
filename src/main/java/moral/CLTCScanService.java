/*
 * Opens a scanner for a device address in three steps. It first asks ScanLibrary for the model's
 * capability, which arrives later through a PageBounds callback. It then polls a flag that the
 * callback sets, waiting until it turns true or the timeout runs out. On success it wraps the
 * address, the library and the capability in a CLTCScanner. The callback and the polling loop
 * share the capability, flag and error-code fields. The overload that takes TLS arguments always
 * throws.
 */
package moral;

import android.os.SystemClock;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import ltcscan.ModelInfo;
import ltcscan.PageBounds;
import ltcscan.ScanLibrary;

class CLTCScanService implements IScanServicePlugin {

	private ScanLibrary mScanLib;
	private ModelInfo mCapability;
	private boolean mGetCapability;
	private int mErrorCode;
	private StringBuffer mFailureReason;

	@Override
	public IPluginScanner getScanner(final String aServiceName, final String aTargetAddress, final int aPortNumber, final int aProtocolIdentifier, final long aTimeoutInSeconds, final TrustManager aTrustManager, final HostnameVerifier aHostnameVerifier, final boolean aVerificationOfCOIsRequired, final StringBuffer aReturnedFailureReason) {
		throw new UnsupportedOperationException("Doesn't support SSL.");
	}

	@Override
	public IPluginScanner getScanner(String aServiceName, String aTargetAddress, int aPortNumber, long timeoutInSecond, StringBuffer aReturnedFailureReason) {
		mFailureReason = aReturnedFailureReason;
		// The flag is reset before the request, so a success left over from an earlier call cannot
		// end this wait early.
		mGetCapability = false;
		mScanLib = new ScanLibrary();

		// get capability
		long timeoutMillis = timeoutInSecond * 1000;
		// The callback counts as success only when the capability is non-null and errorCode is 0.
		// Any other result records the error code and leaves the flag false.
		boolean ret = mScanLib.getCapability(aTargetAddress, new PageBounds() {
		    @Override
		    public void getCapabilityFinished(ModelInfo capability, int errorCode) {
		        if (capability != null && errorCode == 0) {
		        	mGetCapability = true;
		        	mCapability = capability;
		        } else {
		        	mCapability = null;
		        	mErrorCode = errorCode;
		        	CLog.e("error code of get capability : " + errorCode);
		        }
		    }
		});
		// A false return means the request never started, so the method gives up at once without
		// waiting.
		if (!ret) {
        	CLog.e("Failed to get scanner : get capability");
			aReturnedFailureReason.append("The operation failed by an unexpected reason.");
        	return null;
		}
		boolean timeout = false;
		// Each pass sleeps one second, so a 5-second timeout allows five passes. A timeout of 0 or
		// less still gives one pass. A failing callback does not end the loop, and only success or
		// the timeout does.
		while (!timeout && !mGetCapability) {
			SystemClock.sleep(1000);
			timeoutMillis -= 1000;
			if (timeoutMillis <= 0) {
				timeout = true;
			}
		}
		if (!mGetCapability) {
        	CLog.e("Failed to get scanner : " + mErrorCode);
			// Error codes 6 and 10 are reported as unsupported, and any other code gets the
			// generic message.
			if (mErrorCode == 6 || mErrorCode == 10) {
				aReturnedFailureReason.append("The operation is not supported on the device.");
			} else {
				aReturnedFailureReason.append("The operation failed by an unexpected reason.");
			}
        	return null;
		}
		
		// return
		return new CLTCScanner(aTargetAddress, mScanLib, mCapability);
	}
	
}
