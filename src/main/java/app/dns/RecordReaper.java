package app.dns;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.impl.JmDNSImpl;

/**
 * The ReaperTimer is responsible to expire outdated DNSRecords. It is executed
 * once every 10 seconds.
 *
 */
public class RecordReaper extends DnsTimerTask
{
    static Logger
        LOGGER = Logger.getLogger(RecordReaper.class.getName());

    /**
     * @param cache cache handler
     */
    public RecordReaper(JmDNSImpl cache)
    {
        super(cache);
    }

    @Override
    public String describe()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("RecordReaper(");
        // A missing cache still gives a readable description.
        buf.append(this.getCache() != null ? this.getCache().getName() : "");
        buf.append(")");
        return buf.toString();
    }

    /**
     * Start the reaper timer.
     *
     * @param timer timer
     */
    public void startReaping(Timer timer)
    {
        // First run after 10 s, then every 10 s; a TimerTask can be scheduled only once, so a
        // second call throws.
        if (!getCache().isCanceling() && !getCache().isCanceled())
            timer.schedule(this,10*1000,10*1000);
    }

    @Override
    public void run()
    {
        // Checked on every tick, since shutdown can begin after scheduling; the task stays
        // scheduled and simply returns.
        if (getCache().isCanceling() || getCache().isCanceled())
            return;

        if (LOGGER.isLoggable(Level.FINEST))
            LOGGER.finest(describe() + ".run() JmDNS reaping cache");

        getCache().cleanCache();
    }
}
