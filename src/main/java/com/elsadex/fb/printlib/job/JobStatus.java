/*
 * Print job states returned by IJobMonitor.getStatus, including Unknown.
 */
package com.elsadex.fb.printlib.job;

public enum JobStatus {
    Processing,
    Waiting,
    Succeeded,
    Error,
    ForceEnd,
    Unknown
}
