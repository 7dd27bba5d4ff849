/*
 * Holds one reading of job status, state reason and printer device status, and maps it to a
 * JobStatus. The job status picks the branch; completed jobs are refined by the state reason and
 * active jobs by the device status.
 */
package com.elsadex.fb.printlib.snmp.job;

import com.elsadex.fb.printlib.job.JobStatus;

class FujifilmJobStatus {
    private final int mJobStatus;
    private final int mJobStateReason;
    private final int mHrDeviceStatus;

    FujifilmJobStatus(int jobStatus, int jobStateReason, int hrDeviceStatus) {
        mJobStatus = jobStatus;
        mJobStateReason = jobStateReason;
        mHrDeviceStatus = hrDeviceStatus;
    }

    /**
     * Reason codes are grouped, e.g. 27 gives ForceEnd and 34 gives Error; any code not listed
     * gives Unknown.
     */
    private JobStatus getJobStatusCompleted() {
        switch (mJobStateReason) {
            case 32: // NORMAL_COMPLETION
            case 33: // NORMAL_COMPLETION_WARNINGS
                return JobStatus.Succeeded;

            case 12: // SYSTEM_ERROR
            case 34:
                return JobStatus.Error;

            case 26: // USER_CANCEL
            case 27: // PM_ABORT
            case 28: // ALL_PAGES_PRINTED
            case 29: // SRV_CANCEL_OR_TIMEOUT
                return JobStatus.ForceEnd;

            default:
                return JobStatus.Unknown;
        }
    }

    private JobStatus getJobStatusPending() {
        // Device status 5 turns an active job into Waiting, e.g. job status 10 with device status
        // 5; any other device status means Processing.
        if (mHrDeviceStatus == 5) {
            return JobStatus.Waiting;
        }
        return JobStatus.Processing;
    }

    JobStatus getJobStatus() {
        switch (mJobStatus) {
            case 4: // PENDING
            case 7: // PRINT_WARNINGS
            case 10: // PRINTING
                return getJobStatusPending();
            case 8: // CANCEL_IN_PROGRESS
                return JobStatus.Processing;

            case 9: // COMPLETED
                return getJobStatusCompleted();

            case 2: // RELEASED
            case 3: // HELD_WAITING
            case 5: // PENDING_RELEASED
            case 6: // PENDING_HELD
                return JobStatus.Waiting;

            default:
                return JobStatus.Unknown;
        }
    }
}
