/*
 * Job state callbacks: paused with a message, resumed, completed, failed with a message, aborted.
 */
package moral;

interface ISSMJobMonitorListener
{
    public void onPaused(final String hardErrorMsg);
    public void onResumed();
    public void onCompleted();
    public void onFailed(final String msg);
    public void onAborted();
}
