/*
 * Polls the device's job list for one job ID and turns status changes into listener callbacks.
 * start blocks its caller and asks for the job every 1.5 seconds until the job completes, fails or
 * is canceled, or the connection drops. The last reported status is kept in the monitor, so
 * callbacks fire only on changes. A resume is reported when processing or completion follows a
 * pause or an interruption.
 */
package moral;

import com.elsadex.fb._2021._03.ssm.management.job.GetJobList;
import com.elsadex.fb._2021._03.ssm.management.job.GetJobListResponse;
import com.elsadex.fb._2021._03.ssm.management.job.JobInfo;
import com.elsadex.fb._2021._03.ssm.management.job.JobStatusEnum;

final class CSSMJobMonitor implements ISSMJobMonitor {

    private static final int JOB_STATUS_MONITORING_INTERVAL_MS = 1500;

    private final CSSMClient mClient;
    private final String mJobID;
    /**
     * Last status reported to the listener; it starts as UNKNOWN so the first real status counts
     * as a change.
     */
    private JobStatusEnum mStatus = JobStatusEnum.UNKNOWN;
    /**
     * Marks one PAUSED poll not yet reported, so a pause is reported only when two polls in a row
     * see it. Example: after PROCESSING, a PAUSED poll sets this flag with no callback, and a
     * second PAUSED poll calls onPaused and clears it; a PROCESSING poll in between clears it and
     * no pause is reported.
     */
    private boolean mPausedOnce;

    public CSSMJobMonitor(CSSMClient client, String jobID) {
        mClient = client;
        mJobID = jobID;
    }

    @Override
    public synchronized void start(ISSMJobMonitorListener listener) {
        CAssert.assertNotNull(mJobID);
        StringBuffer error = new StringBuffer();
        GetJobList getJobList = CSSMRequestFactory.createGetJobListRequest();
        getJobList.getJobID().setValue(mJobID);
        while (true) {
            // The same request and error buffer are reused on every poll.
            GetJobListResponse getJobListResponse = mClient.getJobList(getJobList, error);
            if (getJobListResponse == null) {
                listener.onFailed("Disconnected after the job started");
                break;
            }
            if (getJobListResponse.getJobInfo().isEmpty()) {
                CAssert.fail("job not found in GetJobList");
                listener.onFailed("The operation failed by an unexpected reason.");
                break;
            }
            // Only the first entry is read, since the request is filtered by this job ID.
            JobInfo jobInfo = getJobListResponse.getJobInfo().get(0);
            CLog.d("JobInfo.Status : " + jobInfo.getStatus());
            // The device's state reason is preferred for pause messages, with the status name as
            // the fallback.
            String reason = jobInfo.getDeviceJobInformation().getStateReason();
            if (reason == null) {
                reason = jobInfo.getStatus().toString();
            }

            if (mPausedOnce && jobInfo.getStatus() != JobStatusEnum.PAUSED) {
                mPausedOnce = false;
            }

            // Statuses not listed in the switch leave mStatus unchanged, so later polls keep
            // comparing against the last reported status.
            if (mStatus != jobInfo.getStatus()) {
                switch (jobInfo.getStatus()) {
                    case PROCESSING:
                        if (mStatus == JobStatusEnum.PAUSED || mStatus == JobStatusEnum.INTERRUPTED) {
                            listener.onResumed();
                        }
                        mStatus = jobInfo.getStatus();
                        break;
                    case INTERRUPTED:
                        listener.onPaused(reason);
                        mStatus = jobInfo.getStatus();
                        break;
                    case PAUSED:
                        if (mPausedOnce) {
                            listener.onPaused(reason);
                            mStatus = jobInfo.getStatus();
                        }
                        mPausedOnce = !mPausedOnce;
                        break;
                    case COMPLETED:
                    case COMPLETED_WITH_WARNING:
                        if (mStatus == JobStatusEnum.PAUSED || mStatus == JobStatusEnum.INTERRUPTED) {
                            listener.onResumed();
                        }
                        listener.onCompleted();
                        // Terminal states return instead of breaking, which ends the polling loop.
                        return;
                    case COMPLETED_WITH_ERROR:
                        if (mStatus == JobStatusEnum.PAUSED || mStatus == JobStatusEnum.INTERRUPTED) {
                            listener.onResumed();
                        }
                        listener.onFailed("An internal server error occurred.");
                        return;
                    case CANCELED:
                    case CANCELED_BY_SYSTEM:
                    case CANCELED_BY_USER:
                        listener.onAborted();
                        return;
                }
            }
            try {
                // Waiting on this object releases the monitor lock between polls.
                wait(JOB_STATUS_MONITORING_INTERVAL_MS);
            } catch (InterruptedException e) {
                // Do nothing
            }
        }
    }
}
