/*
 * Polls a network printer job until it ends, running as a Runnable. It builds a job monitor for
 * the printer and client ID, then polls the status up to 200 times, 500 ms apart. Each status is
 * mapped through STATUS_MAP to a JobResult and posted to the listener, and polling stops on
 * Success, Error, an interrupt or any exception. Every listener callback is handed to
 * BackgroundExecutor, so callbacks run off the polling thread. If all 200 polls stay Processing,
 * roughly 100 seconds pass and run returns without any success, error or interruption callback.
 */
package print.job;

import android.util.Log;

import com.elsadex.fb.printlib.IOutputTargetNetworkPrinter;
import com.elsadex.fb.printlib.JobMonitorFactory;
import com.elsadex.fb.printlib.job.IJobMonitor;
import com.elsadex.fb.printlib.job.JobStatus;
import com.elsadex.fb.printlib.pjl.JobClientId;

import java.util.EnumMap;
import java.util.Optional;

import app.files.BackgroundExecutor;

public class JobStatusPoller implements Runnable {
    private static final String TAG = "f";
    private static final EnumMap<JobStatus, JobResult> STATUS_MAP;
    private final IOutputTargetNetworkPrinter printer;
    private final JobClientId jobClientId;
    private final JobStatusListener listener;

    public JobStatusPoller(IOutputTargetNetworkPrinter printer, JobClientId jobClientId, JobStatusListener jobStatusListener) {
        this.printer = printer;
        this.jobClientId = jobClientId;
        this.listener = jobStatusListener;
    }

    private void notifyResult(JobResult jobResult) {
        this.listener.onResult(jobResult);
    }

    private void notifyError() {
        BackgroundExecutor.getInstance().execute(this.listener::onError);
    }

    private void notifySuccess() {
        BackgroundExecutor.getInstance().execute(this.listener::onSuccess);
    }

    private void notifyInterrupted() {
        BackgroundExecutor.getInstance().execute(this.listener::onInterrupted);
    }

    private void postResult(JobResult jobResult) {
        BackgroundExecutor.getInstance().execute(() -> notifyResult(jobResult));
    }

    static JobResult toResult(JobStatus jobStatus) {
        // A status missing from STATUS_MAP, or a null status, throws IllegalStateException. The
        // catch in run turns that into onError.
        return Optional.ofNullable(STATUS_MAP.get(jobStatus)).orElseThrow(IllegalStateException::new);
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            IJobMonitor monitor = JobMonitorFactory.create(this.printer, this.jobClientId);
            if (monitor == null) {
                Log.d(TAG, "Fail to create JobMonitor instance");
                notifyError();
                return;
            }
            // Poll the job status up to 200 times, 500 ms apart
            for (int remaining = 200; remaining > 0; remaining--) {
                // The interrupt flag is checked only here, before each poll. An interrupt that
                // arrives during Thread.sleep raises InterruptedException instead, and that path
                // reports onError, not onInterrupted.
                if (Thread.currentThread().isInterrupted()) {
                    Log.d(TAG, "Interrupt has occurred");
                    notifyInterrupted();
                    return;
                }
                JobStatus jobStatus = monitor.getStatus();
                Log.d(TAG, "JobStatus: " + jobStatus);
                JobResult jobResult = toResult(jobStatus);
                // The per-poll result is queued before any terminal callback, and both are queued
                // on the same executor.
                postResult(jobResult);
                if (jobResult == JobResult.Success) {
                    notifySuccess();
                    return;
                }
                if (jobResult == JobResult.Error) {
                    notifyError();
                    return;
                }
                Thread.sleep(500L);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception occurred:" + e.getMessage(), e);
            notifyError();
        }
    }

    static {
        // Succeeded maps to Success; Processing and Waiting map to Processing; Error, ForceEnd and
        // Unknown all map to Error.
        EnumMap<JobStatus, JobResult> enumMap = new EnumMap<>(JobStatus.class);
        STATUS_MAP = enumMap;
        enumMap.put(JobStatus.Succeeded, JobResult.Success);
        JobStatus jobStatus = JobStatus.Processing;
        JobResult jobResult = JobResult.Processing;
        enumMap.put(jobStatus, jobResult);
        enumMap.put(JobStatus.Waiting, jobResult);
        JobStatus jobStatus2 = JobStatus.Error;
        JobResult jobResult2 = JobResult.Error;
        enumMap.put(jobStatus2, jobResult2);
        enumMap.put(JobStatus.ForceEnd, jobResult2);
        enumMap.put(JobStatus.Unknown, jobResult2);
    }
}
