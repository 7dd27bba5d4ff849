/*
 * Callbacks for each polled job result and for the success, error or interruption outcome.
 */
package print.job;

public interface JobStatusListener {
    void onError();

    void onInterrupted();

    void onResult(JobResult jobResult);

    void onSuccess();
}
