/*
 * execute may throw CSSMJobExecutorException; getMonitor returns the job monitor.
 */
package moral;

interface ISSMJobExecutor
{
    public void execute() throws CSSMJobExecutorException;
    public ISSMJobMonitor getMonitor();
}
