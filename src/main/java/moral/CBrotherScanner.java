/*
 * Wraps a validated connector as a plugin scanner that runs one scan job at a time and reports
 * progress to a status listener. scan creates an inner job and hands it to a worker thread. That
 * thread maps the caller's string parameters to device job parameters, then runs the device job on
 * a second thread bounded by the caller's timeout. The job reports its outcome through the
 * listener and clears the scanner's current-job field, the shared state that scan and cancel both
 * check under the scanner's lock. Cancel requests must name the running job's sequence ID.
 */
package moral;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import scanjob.ImageReceiver;
import scanjob.JobParameters;
import scanjob.ScanJob;

import connector.CapabilityRecord;
import connector.Connector;
import connector.JobOutcome;

import device.ColorMode2;
import device.DeviceInfo;
import device.DuplexMode;
import device.MediaSize;
import device.Resolution;

import scanoption.ScanFeature;
import scanoption.ScanMode;

class CBrotherScanner implements IPluginScanner
{
    private final Connector mIConnector;
    private final CapabilityRecord mDescriptors;
    final String mTargetAddress;

    private final IScanCapability mScanCapability;

    private final DeviceInfo mDevice;

    private CBrotherScanJob mCBrotherScanJob = null;

    CBrotherScanner(Connector a_IConnector, CapabilityRecord a_dressing, final String a_targetAddress)
    {
        mIConnector = a_IConnector;
        mDescriptors = a_dressing;
        mTargetAddress = a_targetAddress;

        mDevice = a_IConnector.getDevice();
        // The capability is built once here from the device info, so it reflects the device as
        // reported at construction.
        mScanCapability = new CBrotherScanCapability(mDevice);
    }

    /**
     * Synchronized like scan and cancel, so clearing the slot from a job thread cannot interleave
     * with their checks of it.
     */
    synchronized private void clearScanJob()
    {
        mCBrotherScanJob = null;
    }

    @Override
    public String address()
    {
        return this.mTargetAddress;
    }

    @Override
    synchronized public boolean cancel(int a_scanSequence)
    {
        // A cancel needs an active job, the matching sequence ID and no earlier cancel; otherwise
        // it logs and returns false, so it succeeds at most once per job.
        if (mCBrotherScanJob == null)
        {
            CLog.w("Scan job is not running.");
            return false;
        }

        if (a_scanSequence != mCBrotherScanJob.sequenceID())
        {
            CLog.w("Sequence id is invalid." +
                    "Current scan sequence id is " + mCBrotherScanJob.sequenceID() + " and " +
                    "specified id is " + a_scanSequence + ".");
            return false;
        }

        if (mCBrotherScanJob.cancelReserved())
        {
            CLog.w("Cancel has already been called.");
            return false;
        }

        mCBrotherScanJob.cancel();
        return true;
    }

    @Override
    public IScanCapability capability()
    {
        return this.mScanCapability;
    }

    @Override
    public IDeviceAuthentication deviceAuthentication() {
        // Fixed answers; the values passed to setOperator are ignored.
        return new IDeviceAuthentication() {
            @Override
            public int requiredAuthentication() {
                return 1;
            }

            @Override
            public boolean isCODomainNameRequired() {
                return false;
            }

            @Override
            public void setOperator(String s, String s2, String s3) {
            }
        };
    }

    @Override
    public EFunctionType functionType() {
        return EFunctionType.SCAN_TO_ONESELF;
    }

    @Override
    public String manufacturer() {
        // Manufacturer comes from the discovery record, while model and service name both come
        // from the device info.
        return mDescriptors.getManufacturer();
    }

    @Override
    public String modelName() {
        return mDevice.modelName;
    }

    @Override
    public String serviceName() {
        return mDevice.modelName;
    }

    @Override
    public boolean scan(int a_scanSequence, CScanParameters a_scanParameters, IPluginScanStatusListener a_listener)
    {
        throw new UnsupportedOperationException("Doesn't support this method.");
    }

    @Override
    synchronized public boolean scan(int a_scanSequence, CScanParameters a_scanParameters,
                                     IPluginScanStatusListener a_listener, long a_timeout)
    {
        // A non-null job means the previous one has not yet reported completion, failure or abort,
        // so a second scan is refused.
        if (mCBrotherScanJob != null)
        {
            CLog.e("another scan is running.");
            return false;
        }

        mCBrotherScanJob = new CBrotherScanJob(mIConnector, a_scanSequence, a_timeout, a_listener, a_scanParameters);

        // execute only queues the work, so scan returns true before scanning starts; results
        // arrive later through the listener.
        mCBrotherScanJob.execute(a_scanSequence);

        return true;
    }

    private class CBrotherScanJob {
        private final long mFileTransferTimeout;
        private final int mScanSequenceId;
        private final Connector mIConnector;
        private final IPluginScanStatusListener mListener;
        private final CScanParameters mCScanParameters;

        private ScanJob mScanJob = null;
        private boolean mCancelReserved = false;
        private boolean mTimedOut = false;
        private boolean mFileStored = false;

        /**
         * Filled on the device job thread as pages are written, keyed by image index, and read
         * once in onScanCompleted.
         */
        private final Map<Integer, String> scanResultMap = new HashMap<>();

        private final JobParameters mScanParameters = new JobParameters();
        /**
         * Each job gets its own single worker thread, so parameter mapping and the timed wait run
         * off the caller's thread.
         */
        private final ExecutorService mThreadPoolExecutor = Executors.newSingleThreadExecutor();

        CBrotherScanJob(Connector a_iConnector, int a_scanSequenceId, long a_timeoutInSec,
                        IPluginScanStatusListener a_isListener, CScanParameters a_scanParameters) {
            this.mIConnector = a_iConnector;
            this.mScanSequenceId = a_scanSequenceId;
            this.mFileTransferTimeout = a_timeoutInSec;
            this.mListener = a_isListener;
            this.mCScanParameters = a_scanParameters;
        }

        // スレッドプール上で実行する
        void execute(final int a_scanSequence)
        {
            CLog.d("execute(" + a_scanSequence + ")");
            // Parameter mapping runs on the worker thread, so an UnsupportedOperationException
            // from an unmapped value is thrown there, not back to scan(); the job then fails.
            mThreadPoolExecutor.execute(() -> {
                try {
                    setScanParameters();
                } catch (UnsupportedOperationException e) {
                    CLog.e(e.getMessage());
                    onScanFailed("Some invalid parameters were specified.");
                    return;
                }
                executeScan(a_scanSequence);
            });
        }

        private void setScanParameters()
        {
            mScanParameters.fixedOrientation = false; // 向きは自動設定にする
            mScanParameters.borderless = false; // 余白無しはオフ
            mScanParameters.scanFeature = ScanFeature.NORMAL_SCAN; // スキャンモードはデフォルト値
            mScanParameters.cornerAlignment = false; // 角合わせ

            /* 基本パラメータ */
            switch (this.mCScanParameters.colorMode()) {
                // Each switch maps one caller name to a device value; any other name throws, which
                // execute turns into onScanFailed before anything is sent to the device.
                case "Grayscale":
                    mScanParameters.colorMode = ColorMode2.Grayscale;
                    break;
                case "FullColor":
                    mScanParameters.colorMode = ColorMode2.FullColor;
                    break;
                default:
                    throw new UnsupportedOperationException("BrotherPlugin doesn't support CColorMode.");
            }

            switch (this.mCScanParameters.scanSize()) {
                case "NA-8.5x11":
                    mScanParameters.mediaSize = MediaSize.Letter;
                    break;
                case "ISO-A4":
                    mScanParameters.mediaSize = MediaSize.A4;
                    break;
                default:
                    throw new UnsupportedOperationException("BrotherPlugin doesn't support CMediumSize.");
            }

            switch (this.mCScanParameters.plex()) {
                case "Simplex":
                    mScanParameters.duplexMode = DuplexMode.Simplex;
                    break;
                // Tumble selects short-edge binding and Duplex selects long-edge binding.
                case "Tumble":
                    mScanParameters.duplexMode = DuplexMode.FlipOnShortEdge;
                    break;
                case "Duplex":
                    mScanParameters.duplexMode = DuplexMode.FlipOnLongEdge;
                    break;
                default:
                    throw new UnsupportedOperationException("BrotherPlugin doesn't support CPlex.");
            }

            switch (this.mCScanParameters.inputDevice()) {
                case "ADF":
                    mScanParameters.scanMode = ScanMode.ADF;
                    break;
                case "Platen":
                    mScanParameters.scanMode = ScanMode.FB;
                    break;
                default:
                    throw new UnsupportedOperationException("BrotherPlugin doesn't support CInputDevice.");
            }

            switch (this.mCScanParameters.resolution()) {
                case "200x200/dpi":
                    mScanParameters.resolution = new Resolution(200, 200);
                    break;
                case "300x300/dpi":
                    mScanParameters.resolution = new Resolution(300, 300);
                    break;
                default:
                    throw new UnsupportedOperationException("BrotherPlugin doesn't support CResolution.");
            }
        }

        // コネクタに ScanJob を登録してスキャン開始
        private void executeScan(final int a_scanSequence) {
            // 別のスレッドとして起動してタイムアウトをかける
            ExecutorService scanExecutor = Executors.newSingleThreadExecutor()  ;
            // The scan runs on its own executor so this thread can wait on it with a time limit;
            // shutdown only refuses new tasks, and the submitted scan keeps running.
            Future<?> f = scanExecutor.submit(() -> executeScanThread(a_scanSequence));
            scanExecutor.shutdown();
            try {
                // The wait is in seconds. On expiry, mTimedOut is set before cancel, so the
                // resulting cancelled job is reported as a timeout failure rather than an abort.
                f.get(mFileTransferTimeout, TimeUnit.SECONDS);
            } catch (TimeoutException te) {
                CLog.w("executeScan() timeout", te);
                mTimedOut = true;
                cancel();
            } catch (ExecutionException | InterruptedException ee) {
                CLog.w("executeScan() fail", ee);
                cancel();
            } finally {
                // Interrupts the scan thread if it is still running; this has no effect once the
                // task has finished.
                f.cancel(true);
            }
        }

        private void executeScanThread(final int a_scanSequence) {
            // Starts as ErrorJob, so an exception before runJob returns falls to the default
            // branch and reports a generic failure.
            JobOutcome.Result jobState = JobOutcome.Result.ErrorJob;
            try {
                mScanJob = new ScanJob(mScanParameters, CFoundation.context(),
                        new ImageReceiver(new File(mCScanParameters.fileStoragePath())) {
                            // 一枚読み取るたびに通知される
                            @Override
                            public void onImageReadToFile(String fileName, int imageIndex) {
                                if(!mFileStored)
                                {
                                    mFileStored = true;
                                }

                                // Pages may arrive in any index order; onScanCompleted sorts them
                                // by index.
                                scanResultMap.put(imageIndex, fileName);
                            }

                            @Override
                            public void onNotifyProcessAlive() {
                                CLog.i("CBrotherScanner : onNotifyProcessAlive");
                            }

                            // スキャンの進捗が取れる
                            @Override
                            public void onUpdateProcessProgress(int progressPercent) {
                                CLog.i("CBrotherScanner : onUpdateProcessProgress(" + progressPercent + ")");
                            }
                        });

                // mScanJob is already assigned here, so a cancel after onStarted has a ScanJob to
                // stop.
                onScanStarted();

                jobState = mIConnector.runJob(mScanJob);
            } catch (Exception ex) {
                // iConnectorの例外とかは捕捉しておく
                CLog.i("CBrotherScanner : Exception : " + ex);
            } finally {
                // Runs in finally, so an exception from the connector still ends in a listener
                // report, and each report first frees the scanner for the next scan.
                switch (jobState) {
                    case SuccessJob:
                        // ファイルが保存されていなければ失敗とする
                        if (mFileStored) {
                            onScanCompleted(a_scanSequence);
                        } else {
                            onScanFailed("There is no content on the device.");
                        }
                        break;
                    case ErrorJobCancel:
                        // mTimedOut separates a cancel caused by executeScan's time limit from any
                        // other cancelled outcome.
                        if (mTimedOut) {
                            CLog.d("jobState: canceled(Timeout)");
                            onScanFailed("The connection timed out.");
                        } else {
                            CLog.e("jobState: canceled or other error");
                            onScanAborted("The operation failed by an unexpected reason.");
                        }
                        break;
                    default:
                        CLog.e("jobState: " + jobState);
                        onScanFailed("The operation failed by an unexpected reason.");
                        break;
                }
            }
        }

        private void onScanCompleted (int a_scanSequence)
        {
            final String fileFormat = "JFIF";

            // 保存されたファイルはページのインデックス順にソートして渡す
            ArrayList<Integer> pageNoArray = new ArrayList<>(scanResultMap.keySet());
            // Pages stored as indices 2, 0, 1, for example, reach the listener in the order 0, 1,
            // 2, each with the format JFIF.
            Collections.sort(pageNoArray);
            pageNoArray.stream().forEach(a_pageNo -> {
                String fileName = scanResultMap.get(a_pageNo);
                mListener.onFileStored(a_scanSequence, fileName, fileFormat);
            });

            // The slot is freed before onCompleted, so a scan call made from inside the listener's
            // callback is not refused as already running.
            clearScanJob();
            mListener.onCompleted(mScanSequenceId);
        }

        private void onScanFailed (final String a_message)
        {
            clearScanJob();
            mListener.onFailed(mScanSequenceId, a_message);
        }

        private void onScanAborted (final String a_message)
        {
            clearScanJob();
            mListener.onAborted(mScanSequenceId, a_message);
        }

        private void onScanStarted()
        {
            CLog.i("CBrotherScanner : onStarted.");
            mListener.onStarted(mScanSequenceId);
        }

        void cancel()
        {
            // The flag is set even when no ScanJob exists yet; cancelReserved reports it, so later
            // cancel calls for this job are refused.
            mCancelReserved = true;
            CLog.i("Cancel scheduled.");
            if (mScanJob != null)
            {
                // ScanJob.cancel runs on a new thread, so the caller, which may hold the scanner's
                // lock, does not wait for it.
                new Thread( () -> {
                    mScanJob.cancel();
                }).start();
            }
        }

        boolean cancelReserved()
        {
            return mCancelReserved;
        }

        int sequenceID()
        {
            return mScanSequenceId;
        }
    }
}
