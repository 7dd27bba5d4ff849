/*
 * start registers the listener that receives the job's state callbacks.
 */
package moral;

interface ISSMJobMonitor
{
    public void start(final ISSMJobMonitorListener listener);
}
