package moral;

/**
 * Job status callbacks; every method takes the sequence ID that started the job.
 */
public interface IStatusListener
{
    public void onStarted(final int sequenceID);

    public void onPaused(final int sequenceID, final String reason);

    public void onResumed(final int sequenceID);

    public void onCompleted(final int sequenceID);

    public void onAborted(final int sequenceID, final String reason);

    public void onFailed(final int sequenceID, final String reason);
}
