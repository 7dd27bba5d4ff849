/*
 * Runs scan jobs for one target address through a ScanManager and allows at most one job at a
 * time. A call to scan builds a COPSScanJob, which turns the caller's CScanParameters into
 * ScanOptions on its own worker thread. It then starts the library scan on a second thread and
 * waits up to the given timeout. The library reports back through FSFLStatusListener, whose
 * completed, failed or aborted outcomes free the shared job slot before notifying the caller's
 * listener. Cancellation is matched by sequence id, and the library's cancel runs on a separate
 * thread.
 */
package moral;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.elsadex.scan.FWKCommunication.ScannerState.ScanLibError;

import scan.core.ScanCallback;
import scan.core.ScanCapability;
import scan.core.ScanManager;
import scan.core.ScanOptions;

// Scanner plugin that runs one scan job at a time through the scan library.
class COPSScanner implements IPluginScanner {
    /**
     * One scan request: holds its sequence id, listener and parameters, plus cancel and timeout
     * flags that the status callbacks read to choose the reported outcome.
     */
    private class COPSScanJob {
        /**
         * Receives the library's callbacks for this job. Each terminal path clears the scanner's
         * job slot before reporting, so a listener may start the next scan from inside the
         * callback.
         */
        private class FSFLStatusListener implements ScanCallback {
            private void onScanAborted(String reasonPhrase) {
                clearScanJob();
                mListener.onAborted(mScanSequenceId, reasonPhrase);
            }

            private void onScanCompleted(File[] files) {
                // Sort the files by name length first, then by name.
                Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File arg1, File arg2) {
                            // Shorter names sort first, so numbered pages keep numeric order. For
                            // page9.jpg and page10.jpg the lengths are 9 and 10, giving -1, so
                            // page9 comes first. Names of equal length fall back to plain string
                            // order.
                            int length = arg1.getName().length() - arg2.getName().length();
                            if (length == 0) {
                                return arg1.getName().compareTo(arg2.getName());
                            }
                            return length;
                        }
                });
                // Every entry in the destination folder, subdirectories included, is reported as a
                // stored file with the same JFIF format string before completion is sent.
                for (File file : files) {
                    mListener.onFileStored(mScanSequenceId, file.getAbsolutePath(), "JFIF");
                }
                clearScanJob();
                mListener.onCompleted(mScanSequenceId);
            }

            @Override
            public void getCapabilityFinished(ScanCapability scanCapability, ScanLibError scanLibError) {
                // This listener is used only for scans, so a capability result arriving here
                // throws instead of being reported.
                throw new UnsupportedOperationException("Doesn't support delegate capability failed.");
            }

            @Override
            public void scanFailed(ScanLibError scanLibError) {
                // The timeout flag is checked first. After a timeout-triggered cancel, a failure
                // callback reports a timeout whatever error code comes with it.
                if (mTimedOut) {
                    CLog.d("jobState: canceled(Timeout).");
                    onScanFailed("The connection timed out.");
                } else if (scanLibError == ScanLibError.kFSFLSCAN_LIB_CANCELLED) {
                    // A library cancellation without a timeout goes to onAborted rather than
                    // onFailed.
                    CLog.e("jobState: canceled or other error.");
                    onScanAborted("The operation failed by an unexpected reason.");
                } else if (scanLibError == ScanLibError.kFSFLSCAN_LIB_SCAN_AUTH_ERROR) {
                    CLog.e("jobState: wrong password.");
                    onScanFailed("The authorization failed.");
                } else if (scanLibError == ScanLibError.kFSFLSCAN_LIB_ILLEGAL_REQUEST) {
                    CLog.e("jobState: wrong send command.");
                    onScanFailed("Some invalid parameters were specified.");
                } else {
                    CLog.e("jobState: errorCode = " + scanLibError.getCode());
                    onScanFailed("The operation failed by an unexpected reason.");
                }
            }

            @Override
            public void scanPageFinished(String imageFilePath) {
                CLog.i("COPSScanner : imageFilePath(" + imageFilePath + ")");
            }

            @Override
            public void scanProgress(double progressRate) {
                CLog.i("COPSScanner : scanProgress(" + progressRate + ")");
            }

            @Override
            public void scanSucceeded() {
                // A missing destination folder fails the job, which clears the job slot.
                File dir = new File(mScanParameters.getDestinationFolder());
                // listFiles returns null when the path is not a readable directory, which is
                // treated like a missing folder. An empty folder still completes, with no files
                // reported.
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    if (files == null) {
                        onScanFailed("There is no content on the device.");
                    } else {
                        onScanCompleted(files);
                    }
                } else {
                    onScanFailed("There is no content on the device.");
                }
            }
        }

        /**
         * Set by cancel(). COPSScanner.cancel checks it to reject a second cancel for the same
         * job.
         */
        private boolean mCancelReserved = false;
        /**
         * Set only when the scan thread outlasts mFileTransferTimeout. scanFailed reads it to
         * report a timeout.
         */
        private boolean mTimedOut = false;
        /**
         * Filled by setScanParameters before the scan starts. scanSucceeded reads it again to find
         * the destination folder.
         */
        private final ScanOptions mScanParameters = new ScanOptions();
        /**
         * Runs the job body queued by execute(), so parameter setup and the blocking wait stay off
         * the caller's thread.
         */
        private final ExecutorService mThreadPoolExecutor = Executors.newSingleThreadExecutor();
        private final String mTargetAddress;
        private final ScanManager mScanLib;
        private final int mScanSequenceId;
        /**
         * In seconds, as passed to future.get.
         */
        private final long mFileTransferTimeout;
        private final IPluginScanStatusListener mListener;
        private final CScanParameters mCScanParameters;

        COPSScanJob(String targetAddress, ScanManager scanManager, int sequenceId, long fileTransferTimeout, IPluginScanStatusListener listener, CScanParameters parameter) {
            this.mTargetAddress = targetAddress;
            this.mScanLib = scanManager;
            this.mScanSequenceId = sequenceId;
            this.mFileTransferTimeout = fileTransferTimeout;
            this.mListener = listener;
            this.mCScanParameters = parameter;
        }

        /**
         * Runs executeScanThread on a fresh single-thread executor and blocks this job thread
         * until it ends or mFileTransferTimeout seconds pass. A timeout sets mTimedOut before
         * cancelling, so the later failure callback reports a timeout. Execution errors or
         * interruption cancel without that flag. A timeout of zero or less times out at once
         * unless the task has already finished.
         */
        private void executeScan() {
            ExecutorService scanThreadExecutor = Executors.newSingleThreadExecutor();
            Future<?> future = scanThreadExecutor.submit(() -> executeScanThread());
            // shutdown only refuses new submissions. The submitted task still runs, and the
            // executor's thread ends when it does.
            scanThreadExecutor.shutdown();
            try {
                try {
                    future.get(mFileTransferTimeout, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    CLog.w("executeScan() timeout", e);
                    mTimedOut = true;
                    cancel();
                } catch (ExecutionException | InterruptedException e2) {
                    CLog.w("executeScan() fail", e2);
                    cancel();
                }
            } finally {
                // Interrupts the scan thread if it is still running after a timeout or error.
                // After normal completion this has no effect.
                future.cancel(true);
            }
        }

        /**
         * Starts the library scan and reports a failure that happens at start. A NO_ERROR return
         * means the scan is under way, and its outcome arrives later through FSFLStatusListener.
         * An exception from the library is only logged and leaves the code at INTERNAL_ERROR,
         * which leads to the generic failure below with no onStarted sent.
         */
        private void executeScanThread() {
            /* This is the main body of a scan job. */
            // Start the scan with the scan library.
            String reasonPhrase = "The operation is not supported on the device.";
            ScanLibError scanLibError = ScanLibError.kFSFLSCAN_LIB_INTERNAL_ERROR;
            try {
                try {
                    // onStarted follows whenever this call returns, even with an error code; in
                    // that case onFailed follows below.
                    scanLibError = mScanLib.startScanToFolder(mTargetAddress, new FSFLStatusListener(), mScanParameters);
                    // The Scanner was called successfully and was started to scan.
                    onScanStarted();
                } catch (Exception e) {
                    CLog.i("COPSScanner : Exception : " + e);
                }
            } catch (Throwable th) {
                // Only throwables that are not Exceptions reach here, because the inner catch
                // takes those. A failure is reported unless the call had already returned
                // NO_ERROR, and the throwable is then rethrown.
                if (scanLibError != ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
                    if (scanLibError == ScanLibError.kFSFLSCAN_LIB_DEVICE_NOT_SUPPORTED) {
                        CLog.e("jobState: device was not supported.");
                    } else {
                        CLog.e("jobState: errorCode = " + scanLibError.getCode());
                        reasonPhrase = "The operation failed by an unexpected reason.";
                    }
                    onScanFailed(reasonPhrase);
                }
                throw th;
            }
            // Report a failure if the library returned an error.
            if (scanLibError == ScanLibError.kFSFLSCAN_LIB_NO_ERROR) {
                return;
            }
            // Device-not-supported keeps the initial reason phrase; every other error code
            // switches to the generic one.
            if (scanLibError != ScanLibError.kFSFLSCAN_LIB_DEVICE_NOT_SUPPORTED) {
                CLog.e("jobState: errorCode = " + scanLibError.getCode());
                reasonPhrase = "The operation failed by an unexpected reason.";
                onScanFailed(reasonPhrase);
                return;
            }
            CLog.e("jobState: device was not supported.");
            onScanFailed(reasonPhrase);
        }

        /**
         * Clears the job slot before notifying, so the failed job no longer blocks a new scan by
         * the time the listener hears of the failure.
         */
        private void onScanFailed(String reasonPhrase) {
            clearScanJob();
            mListener.onFailed(mScanSequenceId, reasonPhrase);
        }

        private void onScanStarted() {
            CLog.i("COPSScanner : onStarted.");
            mListener.onStarted(mScanSequenceId);
        }

        /**
         * Turns the caller's string parameters into ScanOptions. Unsupported values throw
         * UnsupportedOperationException, which execute() turns into an invalid-parameters failure.
         * A rejected password fails the job here and returns false. Returns true only after every
         * option, destination folder included, has been set.
         */
        private boolean setScanParameters() {
            ScanOptions.ScanMode scanMode;
            ScanOptions.ColorType colorType;
            String paperSize;
            int resolutionSize;
            String colorMode = mCScanParameters.colorMode();
            // c keeps this initial value for any mode other than the two names below, which sends
            // that mode to the throw.
            char c = 65535;
            colorMode.hashCode();
            if (colorMode.equals("FullColor")) {
                c = 0;
            } else if (colorMode.equals("Grayscale")) {
                c = 1;
            }
            if (c == 0) {
                colorType = ScanOptions.ColorType.kFSFLColorType_Color;
            } else if (c != 1) {
                throw new UnsupportedOperationException("OPSPlugin doesn't support CColorMode.");
            } else {
                colorType = ScanOptions.ColorType.kFSFLColorType_Gray;
            }
            mScanParameters.setColorType(colorType);
            String scanSize = mCScanParameters.scanSize();
            scanSize.hashCode();
            if (scanSize.equals("ISO-A4")) {
                paperSize = "A4";
            } else if (scanSize.equals("NA-8.5x11")) {
                paperSize = "US Letter";
            } else {
                throw new UnsupportedOperationException("OPSPlugin doesn't support CMediumSize.");
            }
            mScanParameters.setPaperSize(paperSize);

            // Only three input and plex pairs are accepted; for example, Platen with Duplex
            // matches none and throws. ADF duplex always uses the long-edge mode.
            if (mCScanParameters.inputDevice().equals("ADF") && mCScanParameters.plex().equals("Duplex")) {
                scanMode = ScanOptions.ScanMode.kFSFLScanMode_AdfDuplex_LongEdge;
            } else if (mCScanParameters.inputDevice().equals("ADF") && mCScanParameters.plex().equals("Simplex")) {
                scanMode = ScanOptions.ScanMode.kFSFLScanMode_AdfSingle;
            } else if (mCScanParameters.inputDevice().equals("Platen") && mCScanParameters.plex().equals("Simplex")) {
                scanMode = ScanOptions.ScanMode.kFSFLScanMode_Flatbed;
            } else {
                throw new UnsupportedOperationException("OPSPlugin doesn't support CInputDevice, CPlex.");
            }
            mScanParameters.setScanMode(scanMode);

            String resolution = mCScanParameters.resolution();
            resolution.hashCode();
            // Only the exact strings 300x300/dpi and 200x200/dpi are accepted, mapped to 300 and
            // 200.
            if (resolution.equals("300x300/dpi")) {
                resolutionSize = 300;
            } else if (resolution.equals("200x200/dpi")) {
                resolutionSize = 200;
            } else {
                throw new UnsupportedOperationException("OPSPlugin doesn't support CResolution.");
            }
            mScanParameters.setResolution(resolutionSize);

            String devicePassword = mCScanParameters.devicePassword();
            // A null password is sent as an empty string rather than skipped.
            if (devicePassword == null) {
                devicePassword = "";
            }

            // When false is returned, the job has already failed and its slot is cleared, so
            // execute only logs.
            if (!mScanParameters.setPassword(devicePassword)) {
                CLog.e("OPSPlugin doesn't support password.");
                onScanFailed("The authorization failed.");
                return false;
            }
            // scanSucceeded later lists this folder for the result files.
            mScanParameters.setDestinationFolder(mCScanParameters.fileStoragePath());
            return true;
        }

        /**
         * Marks the job cancelled and asks the library to cancel on a new thread, so this returns
         * without waiting on the library. Both the scanner's cancel and executeScan, on timeout or
         * error, call it. It does not clear the job slot; that waits for the library's callback.
         */
        void cancel() {
            mCancelReserved = true;
            CLog.i("Cancel scheduled.");
            if (mScanLib != null) {
                new Thread(() -> mScanLib.cancel()).start();
            }
        }

        boolean cancelReserved() {
            return mCancelReserved;
        }

        /**
         * Queues the job body on the job's own executor and returns at once, so scan() never
         * blocks on setup or scanning.
         */
        void execute() {
            CLog.d("execute(" + mScanSequenceId + ")");
            mThreadPoolExecutor.execute(() -> {
                // When setScanParameters throws, the job fails, which also clears the job slot.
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
                // Blocks this executor thread until the scan thread ends or times out.
                executeScan();
            });
        }

        int sequenceID() {
            return mScanSequenceId;
        }
    }

    /**
     * The single running job, read and written only under this scanner's monitor. While it is
     * non-null, scan() refuses new requests.
     */
    private COPSScanJob mCOPSScanJob = null;
    private final String mTargetAddress;
    private final ScanManager mScanLib;
    private final ScanCapability mCapability;
    private final IScanCapability mScanCapability;

    @Override
    public boolean scan(int i, CScanParameters cScanParameters, IPluginScanStatusListener iPluginScanStatusListener) {
        // Doesn't support this method.
        throw new UnsupportedOperationException("Doesn't support this method.");
    }

    /**
     * Accepts a request only when no job is active. The job runs asynchronously, so true only
     * means it was queued; parameter errors, start failures and results reach the listener
     * instead. The timeout is in seconds.
     */
    @Override
    public synchronized boolean scan(int sequenceID, CScanParameters parameter, IPluginScanStatusListener listener, long timeout) {
        if (mCOPSScanJob != null) {
            CLog.e("another scan is running.");
            return false;
        }
        boolean created = true;
        mCOPSScanJob = new COPSScanJob(mTargetAddress, mScanLib, sequenceID, timeout, listener, parameter);
        mCOPSScanJob.execute();
        return created;
    }

    COPSScanner(String targetAddress, ScanManager scanLib, ScanCapability capability) {
        this.mTargetAddress = targetAddress;
        this.mScanLib = scanLib;
        this.mCapability = capability;
        // The library capability is wrapped once, and capability() returns that same wrapper.
        this.mScanCapability = new COPSScanCapability(capability);
    }

    /**
     * The job calls this from its callback threads to free the slot. It is synchronized with scan
     * and cancel so that a new request sees the cleared value.
     */
    private synchronized void clearScanJob() {
        mCOPSScanJob = null;
    }

    @Override
    public String address() {
        return mTargetAddress;
    }

    /**
     * Cancels only the active job, only when the sequence id matches, and only once; for example,
     * cancel(5) while job 4 runs returns false. True means a cancel was requested, not that the
     * scan has stopped.
     */
    @Override
    public synchronized boolean cancel(int arg) {
        if (mCOPSScanJob == null) {
            CLog.w("Scan job is not running.");
            return false;
        } else if (arg != mCOPSScanJob.sequenceID()) {
            CLog.w("Sequence id is invalid.Current scan sequence id is " + mCOPSScanJob.sequenceID() + " and specified id is " + arg + ".");
            return false;
        } else if (mCOPSScanJob.cancelReserved()) {
            CLog.w("Cancel has already been called.");
            return false;
        } else {
            mCOPSScanJob.cancel();
            return true;
        }
    }

    @Override
    public IScanCapability capability() {
        return mScanCapability;
    }

    @Override
    public IDeviceAuthentication deviceAuthentication() {
        // A new anonymous object is returned on each call.
        return new IDeviceAuthentication() {
            @Override
            public boolean isCODomainNameRequired() {
                return false;
            }

            @Override
            public int requiredAuthentication() {
                return 1;
            }

            // The credentials given here are discarded. The job takes its password from the scan
            // parameters instead.
            @Override
            public void setOperator(String userName, String password, String domainName) {
            }
        };
    }

    @Override
    public IPluginScanner.EFunctionType functionType() {
        return IPluginScanner.EFunctionType.SCAN_TO_ONESELF;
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
}
