package print.job.client;

import app.store.CertificateInfo;

/**
 * Interface used by the {@link PrintJobLauncher} to provide some events to
 * the client implementers.
 *
 */
public interface JobCallback {

    /**
     * Raised when something goes wrong while executing the job.
     *
     * @param error type of error that occurred
     */
    void onError(final JobError error);

    /**
     * Raised when a dialog has to be shown to the user.
     *
     * @param certificateInfo information for the dialog to be displayed to the user
     */
    void onDialog(final CertificateInfo certificateInfo);

    /**
     * Raised with a message to display to the user.
     *
     * @param message message to display to the user
     */
    void onMessage(final String message);

    /**
     * Raised with a boolean flag sent by the job.
     *
     * @param flagIsOn value of the flag
     */
    void onFlag(final boolean flagIsOn);

    /**
     * Executed when the job processing is completed successfully.
     */
    void onSuccess();
}
