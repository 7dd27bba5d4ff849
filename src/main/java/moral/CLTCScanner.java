/*
 * Drives scans on one device, and allows only one scan job at a time. The synchronized methods
 * scan, cancel and clearScanJob guard that single job through mCLTCScanJob. A job first converts
 * the caller's CScanParameters into library ScanParameters on its own executor thread. It then
 * runs the library scan on a second executor and waits for that task. Library callbacks collect
 * the stored file paths and report start, failure, abort or completion to the listener. Each of
 * the failure, abort and completion callbacks clears the job before telling the listener, so a new
 * scan can begin. Cancel checks the sequence id and a one-shot flag before asking the library to
 * stop.
 */
package moral;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ltcscan.FeedMode;
import ltcscan.ColorMode;
import ltcscan.FileFormat;
import ltcscan.MediumSize;
import ltcscan.ModelInfo;
import ltcscan.Resolution;
import ltcscan.ScanLibrary;
import ltcscan.ScanListener;
import ltcscan.ScanParameters;

class CLTCScanner implements IPluginScanner {

	private final String mTargetAddress;
	private final ScanLibrary mScanLib;
	private final ModelInfo mCapability;
	private final IScanCapability mScanCapability;
	/**
	 * Null means no scan is running. It is set by scan and cleared by clearScanJob, which the job
	 * calls when it fails, aborts or completes.
	 */
	private CLTCScanJob mCLTCScanJob = null;

	CLTCScanner(final String aTargetAddress, ScanLibrary aScanLib, ModelInfo aCapability) {
		mTargetAddress = aTargetAddress;
		mScanLib = aScanLib;
		mCapability = aCapability;
		
		// scan capability
		mScanCapability = new CLTCScanCapability(aCapability);
	}
	
	
	@Override
	public boolean scan(final int aSequenceIDForScan, final CScanParameters aParameters, final IPluginScanStatusListener aListener) {
		throw new UnsupportedOperationException("Doesn't support this method.");
	}

	/**
	 * Returns true as soon as the job is queued, and the actual outcome arrives only through the
	 * listener. Being synchronized makes the check and the assignment of mCLTCScanJob atomic with
	 * respect to cancel and clearScanJob.
	 */
	@Override
	public synchronized boolean scan(final int aSequenceIDForScan, final CScanParameters aParameters, final IPluginScanStatusListener aListener, final long aTimeoutInSeconds) {
		
		// A second call is rejected until the running job reaches onScanFailed, onScanAborted or
		// onScanCompleted.
		if (mCLTCScanJob != null) {
			CLog.e("another scan is running.");
			return false;
		}		
		
        mCLTCScanJob = new CLTCScanJob(mTargetAddress, mScanLib, aSequenceIDForScan, aTimeoutInSeconds, aListener, aParameters);

        mCLTCScanJob.execute();
		
		return true;
	}

	private class CLTCScanJob {
		
		private final ScanLibrary mScanLib;
		private final int mScanSequenceId;
		private final IPluginScanStatusListener mListener;
		private final CScanParameters mCScanParameters;
    	private final String mTargetAddress;
		/**
		 * Once set this is never reset, so later cancel requests for the same job are refused.
		 */
		private boolean mCancelReserved;    	
		private final ScanParameters mScanParameters;
		/**
		 * Filled by scanPageFinished and cleared just before each scan run, so only pages from
		 * that run are reported.
		 */
		private List<String> mScanFileList;
		private final ExecutorService mThreadPoolExecutor;
		
		private void onScanStarted() {
			CLog.i("CLTCScanner : onStarted.");
			mListener.onStarted(mScanSequenceId);
		}		
		
		/**
		 * The job is cleared before the listener is notified, so a listener that calls scan again
		 * from inside this callback is not refused.
		 */
		private void onScanAborted(final String aReason) {
			CLTCScanner.this.clearScanJob();
			mListener.onAborted(mScanSequenceId, aReason);
		}
		
		private void onScanFailed(final String aReason) {
			CLTCScanner.this.clearScanJob();
			mListener.onFailed(mScanSequenceId, aReason);
		}
		
		/**
		 * Every stored path is reported with the format string JFIF before onCompleted is sent.
		 */
		private void onScanCompleted() {
			for (String imageFilePath : mScanFileList) {
				mListener.onFileStored(mScanSequenceId, imageFilePath, "JFIF");
			}
			
			CLTCScanner.this.clearScanJob();
			mListener.onCompleted(mScanSequenceId);
		}

		/**
		 * Runs executeScanThread on a fresh single-thread executor and blocks the job's own thread
		 * on the Future. Calling shutdown right away lets that executor's thread end once the task
		 * finishes. If the task throws or the wait is interrupted, the job requests a cancel. The
		 * cancel(true) in finally has no effect on a task that has already completed.
		 */
		private void executeScan() {
			
			final ExecutorService executorService = Executors.newSingleThreadExecutor();
			final Future<?> asyncTask = executorService.submit(() -> executeScanThread());
			executorService.shutdown();

			try {
				asyncTask.get();
			} catch (ExecutionException | InterruptedException e) {
				CLog.w("executeScan() fail" , e);
				CLTCScanJob.this.cancel();
			} finally {
				asyncTask.cancel(true);
			}
		}
		
		private void executeScanThread() {
			// onStarted is sent before the library call, so the listener sees it even when the
			// scan then fails at once.
			onScanStarted();
			
			// A false return means the library did not start the scan, so the job fails
			// immediately. Otherwise the result arrives through the listener callbacks below.
			if(!mScanLib.scan(mTargetAddress, new ScanListener() {

				@Override
				public void scanSucceeded() {
					// A successful run that stored no pages is reported as a failure rather than a
					// completion.
					if (mScanFileList.size() < 1) {
						onScanFailed("There is no content on the device.");
					} else {
					    onScanCompleted();
					}
				}

				@Override
				public void scanFailed(int errorCode) {
					// Codes 2 and 14 are reported as aborted and every other code as failed, both
					// with the same reason text.
					if (errorCode == 2 || errorCode == 14) {
						CLog.e("jobState: canceled or other error.");
						onScanAborted("The operation failed by an unexpected reason.");
					} else {
						CLog.e("jobState: errorCode = " + errorCode);
						onScanFailed("The operation failed by an unexpected reason.");
					}
				}

				@Override
				public void scanProgress(double aProgress) {
					CLog.v("CLTCScanner : scanProgress(" + aProgress + ")");
				}

				@Override
				public void scanPageFinished(String aImageFilePath) {
					CLog.i("CLTCScanner : imageFilePath(" + aImageFilePath + ")");
					mScanFileList.add(aImageFilePath);
				}
				
			}, mScanParameters)) {
				CLog.e("Failed to execute scan thread");
				onScanFailed("The operation failed by an unexpected reason.");
			}
		}

		/**
		 * Returns immediately, and all work runs in order on the job's single-thread executor.
		 */
		void execute() {
			CLog.d("execute(" + mScanSequenceId + ")");
			mThreadPoolExecutor.execute(() -> {
				// Unsupported values make setScanParameters throw rather than return false; the
				// job then fails, which also frees mCLTCScanJob.
				try {
					if (!setScanParameters()) {
						CLog.e("Scan job can not run.");
						return;
					}
				} catch (UnsupportedOperationException e) {
					CLog.e(e.getMessage());
					onScanFailed("Some invalid parameters were specified.");
					return;
				}
				
				mScanFileList.clear();
				executeScan();
			});
		}
		
		/**
		 * Maps each caller value to a library enum and throws for any value it does not list, so
		 * it never returns false. For example, ADF with Duplex becomes DADF_duplex, while Platen
		 * with Duplex reaches the last branch and throws. Only NA-8.5x11 and ISO-A4 are mapped as
		 * sizes. The output format is always JPEG, whatever the caller asked for.
		 */
		private boolean setScanParameters() {
			// set scan parameters
			String scanParams = mCScanParameters.colorMode();
			switch (scanParams) {
			case "Grayscale":
				mScanParameters.colorMode = ColorMode.GrayScale;
				break;
			case "FullColor":
				mScanParameters.colorMode = ColorMode.FullColor;
				break;
			default:
				throw new UnsupportedOperationException("LTCPlugin doesn't support CColorMode.");
			}
			
			scanParams = mCScanParameters.scanSize();
			switch (scanParams) {
			case "NA-8.5x11":
				mScanParameters.mediumSize = MediumSize.LETTER;
				break;
			case "ISO-A4":
				mScanParameters.mediumSize = MediumSize.A4;
				break;
			default:
				throw new UnsupportedOperationException("LTCPlugin doesn't support CMediumSize.");
			}
			
			if (mCScanParameters.inputDevice().equals("ADF") && mCScanParameters.plex().equals("Duplex")) {
				mScanParameters.feedMode = FeedMode.DADF_duplex;
			} else if (mCScanParameters.inputDevice().equals("ADF") && mCScanParameters.plex().equals("Simplex")) {
				mScanParameters.feedMode = FeedMode.DADF_simplex;
			} else if (mCScanParameters.inputDevice().equals("Platen") && mCScanParameters.plex().equals("Simplex")) {
				mScanParameters.feedMode = FeedMode.Platen_glass;
			} else {
				throw new UnsupportedOperationException("LTCPlugin doesn't support CInputDevice, CPlex.");
			}
			
			scanParams = mCScanParameters.resolution();
			switch (scanParams) {
			case "200x200/dpi":
				mScanParameters.resolution = Resolution._200dpi;
				break;
			case "300x300/dpi":
				mScanParameters.resolution = Resolution._300dpi;
				break;
			default:
				throw new UnsupportedOperationException("LTCPlugin doesn't support CResolution.");
			}
			
			// The storage path is passed through unchanged, and no check is made on it here.
			mScanParameters.fileStoragePath = mCScanParameters.fileStoragePath();
			mScanParameters.fileFormat = FileFormat.JPEG;

			return true;
		}

		/**
		 * The flag is set first so repeated cancel calls are refused. The library cancel runs on a
		 * new thread, so a caller that holds the scanner lock through cancel(int) does not wait on
		 * the library.
		 */
		void cancel() {
			mCancelReserved = true;
			CLog.i("Cancel scheduled.");
			if (mScanLib != null) {
				 new Thread(() -> mScanLib.cancelScan()).start();
			}
		}

		int sequenceID() {
			return mScanSequenceId;
		}

		boolean cancelReserved() {
			return mCancelReserved;
		}

		/**
		 * Only stores its inputs and creates the job's own single-thread executor, and nothing
		 * runs until execute is called.
		 */
		CLTCScanJob(final String aTargetAddress, final ScanLibrary aScanLib, final int aScanSequenceId, final long aTimeout, final IPluginScanStatusListener aListener, final CScanParameters aCScanParameters) {
			mScanFileList = new ArrayList<String>();
			mCancelReserved = false;
			mTargetAddress = aTargetAddress;
			mScanLib = aScanLib;
			mScanSequenceId = aScanSequenceId;
			mListener = aListener;
			mScanParameters = new ScanParameters();
			mCScanParameters = aCScanParameters;
			mThreadPoolExecutor = Executors.newSingleThreadExecutor();
		}
	}
	
	/**
	 * Synchronized so clearing the job cannot interleave with the check in scan or cancel.
	 */
	private synchronized void clearScanJob() {
		mCLTCScanJob = null;
	}

	@Override
	public String address() {
		return mTargetAddress;
	}

	/**
	 * Refuses when no job is running, when the id does not match, or when a cancel was already
	 * requested. For example, with job id 3 running, cancel(4) returns false. A true result only
	 * means the cancel was requested.
	 */
	@Override
	public synchronized boolean cancel(int aScanSequenceId) {
		if (mCLTCScanJob == null) {
			CLog.w("Scan job is not running.");
			return false;
		}

		if (aScanSequenceId != mCLTCScanJob.sequenceID()) {
			CLog.w("Sequence id is invalid." + "Current scan sequence id is " + mCLTCScanJob.sequenceID() + " and specified id is " + aScanSequenceId + ".");
			return false;
		}

		if (mCLTCScanJob.cancelReserved()) {
			CLog.w("Cancel has already been called.");
			return false;
		}

		mCLTCScanJob.cancel();

		return true;
	}

	@Override
	public IScanCapability capability() {
		return mScanCapability;
	}

	@Override
	public String manufacturer() {
		return "";
	}

	@Override
	public String modelName() {
		return "";
	}

	@Override
	public String serviceName() {
		return "";
	}

	@Override
	public IDeviceAuthentication deviceAuthentication() {
		// A new object is returned on each call, and setOperator discards the credentials it is
		// given.
		return new IDeviceAuthentication() {
			@Override
			public int requiredAuthentication() {
				return 1;
			}

			@Override
			public void setOperator(final String aDeviceLoginUsername, final String aDeviceLoginPassword, final String aDeviceLoginDomain) {
			}

			@Override
			public boolean isCODomainNameRequired() {
				return false;
			}
		};
	}

	@Override
	public EFunctionType functionType() {
		return EFunctionType.SCAN_TO_ONESELF;
	}
}
