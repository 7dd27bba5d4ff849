package print.job.client;

/**
 * Errors reported to a {@link JobCallback} while running a job.
 *
 */
public enum JobError {

    /**
     * Values are fixed per broadcast code by JobStatusReceiver; FailedToStart is never produced
     * there.
     */
    WiFiError,
    AdminNotAllowed,
    NoContent,
    FailedToStart,
    Error
}
