/*
 * Base class for AWA devices, holding the HTTP client, its authentication and a map of running
 * jobs. Each job runs on its own thread, posts its request through the shared client, reports the
 * start, then polls status until a final state. It reports through the status listener and removes
 * itself from the device map on completed, failed or aborted.
 */
package moral;

import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

abstract class CAWADevice {

    // ------------------------------
    // Fields
    // ------------------------------
    final Map<Integer, CAWAJob> mJobs = new TreeMap<>();
    /**
     * Shared by setup, every job thread and the authentication object.
     */
    final CAWAClient mClient;

    private final CAWAAuthentication mAuthentication;


    // ------------------------------
    // Constructor
    // ------------------------------
    CAWADevice(String hostName, int httpPort, long socketTimeout, TrustManager trustManager, HostnameVerifier hostnameVerifier, boolean encryption) {
        // The timeout is cast to int, which wraps values above Integer.MAX_VALUE, and the
        // encryption flag is not passed on.
        mClient = new CAWAClient(hostName, httpPort, (int) socketTimeout,trustManager, hostnameVerifier);
        mAuthentication = new CAWAAuthentication(mClient);
    }


    /**
     * Called from job threads; jobID here is the key the job was stored under, which is its
     * sequence ID.
     */
    static void terminateJob(CAWADevice device, int jobID) {
        device.onJobTerminated(jobID);
    }

    /**
     * Synchronized so that job threads finishing together don't change the map at once. The
     * assertion expects the key to be present, so each job may terminate only once.
     */
    private synchronized void onJobTerminated(int jobID) {
        CAssert.assertNotNull(mJobs.remove(jobID));
    }

    abstract boolean setup(StringBuffer failureReason);

    public String address() {
        return mClient.address();
    }

    public IDeviceAuthentication deviceAuthentication() {
        return this.mAuthentication;
    }

    public String manufacturer() {
        return null;
    }

    public String modelName() {
        return null;
    }

    public String serviceName() {
        return null;
    }

    // ------------------------------
    // Job Model
    // ------------------------------

    abstract class CAWAJob implements Runnable {
        protected static final int JOB_STATUS_MONITORING_INTERVAL_MS = 1500;

        private final IStatusListener mStatusListener;
        private final int mSequenceID;
        /**
         * The device-assigned ID, set only after startJob succeeds and used for polling;
         * mSequenceID is the caller's key.
         */
        private int mJobID;

        CAWAJob(IStatusListener statusListener, int sequenceID) {
            mStatusListener = statusListener;
            mSequenceID = sequenceID;
        }

        /**
         * Failures before the start (invalid parameters, no response, or a rejected start) notify
         * onFailed without touching mJobs.
         */
        private void executeJob() {
            if (!validateParameters()) {
                mStatusListener.onFailed(mSequenceID, "Some invalid parameters were specified.");
                return;
            }
            StringBuffer failureReason = new StringBuffer();
            String jsonStr = createParameterJSON();
            CAWAStartJobResponse response = mClient.startJob(jsonStr);
            if (response == null) {
                failureReason.append("The operation failed by an unexpected reason.");
                CLog.d("CAWAClient No response: " + failureReason.toString());
                mStatusListener.onFailed(mSequenceID, failureReason.toString());
                return;
            }

            final int jobID = response.jobId;
            // A negative jobId marks a rejected start; the failure text is built from the HTTP
            // response and the error body.
            if (jobID < 0) {
                //Error
                CLog.d("CAWAClient HTTP Error Status Code: " + response.mHTTPResponse.statusCode());
                failureReason.append(mClient.getFailureReason(response.mHTTPResponse, response.errorResponse));
                CLog.d("CAWAClient HTTP Error: " + failureReason.toString());
                mStatusListener.onFailed(mSequenceID, failureReason.toString());
                return;
            }
            mJobID = jobID;
            CLog.i("JobID : " + mJobID);
            CLog.i("onStarted(" + mSequenceID + ")");
            mStatusListener.onStarted(mSequenceID);
            getJobStatus(failureReason);
        }

        // ------------------------------
        // Abstract methods
        // ------------------------------

        abstract String createParameterJSON();

        protected void getJobStatus(StringBuffer failureReason) {
            CAWAGetJobStatusResponse response = mClient.getJobStatus(mJobID);
            if (response == null) {
                failureReason.append("Disconnected after the job started");
                CLog.d("CAWAClient No response: " + failureReason.toString());
                mStatusListener.onFailed(mSequenceID, failureReason.toString());
                return;
            }
            // A null jobStatus means an HTTP error; the failure text is then built from the
            // response below.
            if (response.jobStatus != null) {
                CLog.d("CAWAClient Job Finished - " + response.jobStatus);
                String status = response.jobStatus;
                switch (status) {
                    case "completed":
                        onCompleted();
                        return;
                    case "failed":
                        String msg = "An internal server error occurred.";
                        CLog.e("onFailed(" + mSequenceID + ", " + msg + ")");
                        // The job is removed before the listener is told, so a listener sees the
                        // map already updated.
                        terminateJob(CAWADevice.this, mSequenceID);
                        mStatusListener.onFailed(mSequenceID, msg);
                        return;
                    case "aborted":
                        msg = "The job has been canceled.";
                        CLog.e("onAborted(" + mSequenceID + ")");
                        terminateJob(CAWADevice.this, mSequenceID);
                        mStatusListener.onAborted(mSequenceID, msg);
                        return;
                    // Falls through to the recursive poll below without reporting anything.
                    case "processing":
                        break;
                    // Reported on every poll that sees it, and polling continues.
                    case "paused":
                        msg ="The operation failed by an unexpected reason.";
                        CLog.i("onPaused(" + mSequenceID + "," + msg + ")");
                        mStatusListener.onPaused(mSequenceID, msg);
                        break;
                    // An unknown status stops polling without any listener call and leaves the job
                    // in mJobs.
                    default:
                        return;
                }
                // Keep polling while the job is processing or paused
                getJobStatus(failureReason);
                return;
            }
            failureReason.append(mClient.getFailureReason(response.mHTTPResponse, response.errorResponse));
            CLog.d("CAWAClient HTTP Error: " + failureReason.toString());
            mStatusListener.onFailed(mSequenceID, failureReason.toString());
        }

        protected void onCompleted() {
            CLog.i("onCompleted(" + mSequenceID + ")");
            terminateJob(CAWADevice.this, mSequenceID);
            mStatusListener.onCompleted(mSequenceID);
        }

        @Override
        public void run() {
            executeJob();
        }

        /**
         * Subclasses may override this to reject parameters before any request is sent.
         */
        boolean validateParameters() {
            //No Validation here.
            return true;
        }

        /**
         * Each job gets a new thread, whose run simply calls executeJob.
         */
        void start() {
            new Thread(this).start();
        }
    }
}
