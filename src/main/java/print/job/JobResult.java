/*
 * Outcome of each job status poll; Processing keeps polling going.
 */
package print.job;

public enum JobResult {
    Success,
    Error,
    Processing
}
