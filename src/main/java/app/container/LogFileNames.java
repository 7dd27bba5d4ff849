/*
 * Gives the log, print-data and zip file names, all sharing one base taken from the session
 * timestamp when the holder class first loads, so the names stay the same for the whole process.
 */
package app.container;

import app.analytics.SessionId;

public class LogFileNames {

    private final String baseName;

    private LogFileNames() {
        baseName = SessionId.getInstance().getTimestamp();
    }

    public static LogFileNames getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getLogFileName() {
        return baseName + ".log";
    }

    public String getPrnFileName() {return baseName + ".prn";}

    public String getZipFileName() {
        return baseName + ".zip";
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * this thread-safe.
     */
    private static class InstanceHolder {
        static final LogFileNames INSTANCE = new LogFileNames();
    }
}
