/*
 * Holds one reading of a job's current state, two state-reason bit words and printer device
 * status, and maps it to a JobStatus. The current state picks the branch; completed jobs are
 * refined by reason bits and active ones by device status.
 */
package com.elsadex.fb.printlib.snmp.job;

import com.elsadex.fb.printlib.job.JobStatus;

class OldBrandJobStatus {
    private final int mXcmJobCurrentState;
    private final int mXcmJobStateReasons;
    private final int mXcmJobX2StateReasons;
    private final int mHrDeviceStatus;

    OldBrandJobStatus(int xcmJobCurrentState, int xcmJobStateReasons, int xcmJobX2StateReasons, int hrDeviceStatus) {
        this.mXcmJobCurrentState = xcmJobCurrentState;
        this.mXcmJobStateReasons = xcmJobStateReasons;
        this.mXcmJobX2StateReasons = xcmJobX2StateReasons;
        this.mHrDeviceStatus = hrDeviceStatus;
    }

    private JobStatus getJobStatusCompleted() {
        // Checks run in a fixed order: bits 7 to 9 (0x380) win over the error bit 0x40, which wins
        // over the success bits 0x30. For example, 0x90 gives ForceEnd and 0x50 gives Error.
        if ((mXcmJobStateReasons & 0x380) != 0) {
            return JobStatus.ForceEnd;
        }
        if ((mXcmJobStateReasons & 0x40) != 0) {
            return JobStatus.Error;
        }
        if ((mXcmJobStateReasons & 0x30) != 0) {
            return JobStatus.Succeeded;
        }
        // The second word is consulted only when none of those bits is set; its bit 30 alone marks
        // Error.
        if ((mXcmJobX2StateReasons & 0x40000000) != 0) {
            return JobStatus.Error;
        }
        return JobStatus.Unknown;
    }

    private JobStatus getJobStatusPending() {
        // Device status 5 turns an active job into Waiting; any other value means Processing.
        if (mHrDeviceStatus == 5) {
            return JobStatus.Waiting;
        }
        return JobStatus.Processing;
    }

    JobStatus getJobStatus() {
        switch (mXcmJobCurrentState) {
            case 3: // waitingJobState
                // fall through
            case 7: // processingJobState
            case 14: // processBlockedJobState
                return getJobStatusPending();

            case 17: // completedJobState
                return getJobStatusCompleted();

            case 6: // heldJobState
            case 8: // unknownJobState
            case 11: // holdingJobState1
            case 12: // holdingJobState2
            case 13: // holdingJobState3
                return JobStatus.Waiting;

            default:
                return JobStatus.Unknown;
        }
    }
}
