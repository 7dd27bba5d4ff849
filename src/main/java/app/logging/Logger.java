/*
 * Records log entries from static entry points: logMessage, logWithTag and logThrowable all funnel
 * into dispatch, which drops an entry unless initialized is set and its priority is at least
 * minLevel. An entry that passes goes to writeToFile when fileLogging is on, then to logcat when
 * the app is debuggable. writeToFile formats a line with time, level name, process and thread ids,
 * the calling class and method, the tag and the message, and writes it through the shared writer.
 * A throwable adds a second line carrying its stack trace. All state is static and shared by every
 * thread that logs.
 */
package app.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static logger that writes entries to a file and, in debuggable builds, to logcat.
 * Levels: 3 info, 4 warning, 5 error, 6 fatal.
 */
public class Logger {

    /**
     * Shared by every logging thread; writeLine also uses it as its lock, so it must be non-null
     * once an entry reaches the file step.
     */
    private static PrintWriter writer = null;
    @SuppressLint("StaticFieldLeak")
    private static Context context = null;

    private static boolean fileLogging = true;
    /**
     * Log.VERBOSE is 2, so every level this class names (3 to 6) passes the check in dispatch.
     */
    private static int minLevel = Log.VERBOSE;
    private static boolean initialized = false;

    /**
     * Each helper walks the stack on its own; both are called from writeToFile, so both land on
     * the same caller frame.
     */
    private static String callerClassName() {
        StackTraceElement elm = findCallerFrame();
        return elm != null ? elm.getClassName() : null;
    }

    private static String callerMethodName() {
        StackTraceElement elm = findCallerFrame();
        return elm != null ? elm.getMethodName() + "()" : null;
    }

    // First stack frame outside this class, following a frame of this class.
    private static StackTraceElement findCallerFrame() {
        // Example: for a stack of [X, Logger frames, pkg.Main.run, ...] the loop passes X because
        // fromSkip starts false, then returns pkg.Main.run as the first non-Logger frame after a
        // Logger one; null when no such frame exists.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        final String SKIP_CLASS = Logger.class.getCanonicalName();
        boolean fromSkip = false;
        for (StackTraceElement elm : stack) {
            boolean inSkip = elm.getClassName().equals(SKIP_CLASS);
            if (fromSkip && !inSkip) return elm;
            fromSkip = inSkip;
        }
        return null;
    }

    /**
     * Builds the second line of an entry: the same date, level and pid|tid header as the main
     * line, then the throwable's full printStackTrace text; an IOException from closing the writer
     * falls back to the throwable's toString.
     */
    private static String buildEntry(String dateStr, String levelStr, Throwable tr) {
        StringBuilder sb = new StringBuilder();
        sb.append(dateStr + " " + levelStr
                + " (" + android.os.Process.myPid() + "|" + android.os.Process.myTid() + ")");
        sb.append(" ");
        if (tr != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                tr.printStackTrace(pw);
                sb.append(sw.toString());
                sw.close();
                pw.close();
            } catch (IOException e) {
                sb.append(tr.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags, read through the static context on
     * every dispatch.
     */
    private static boolean isDebuggable() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void logMessage(int priority, String message) {
        logWithTag(priority, "", message);
    }

    public static void logWithTag(int priority, String tag, String message) {
        dispatch(priority, tag, message, null);
    }

    private static void dispatch(int priority, String tag, String message, Throwable throwable) {
        // Filtering comes first, so a dropped entry costs no formatting or stack walk; file output
        // is written before logcat output.
        if (!initialized || priority < minLevel) return;
        if (fileLogging) {
            writeToFile(priority, tag, message, throwable);
        }
        if (isDebuggable()) {
            logToLogcat(priority, tag, message, throwable);
        }
    }

    public static void logThrowable(int priority, Throwable throwable) {
        dispatch(priority, "", "", throwable);
    }

    private static void writeLine(String line) {
        // Locking on the writer serializes println calls from concurrent threads, keeping each
        // line whole.
        synchronized (writer) {
            writer.println(line);
        }
    }

    private static void logToLogcat(int priority, String tag, String message, Throwable throwable) {
        // Only priorities 3 to 6 reach logcat; any other priority that passes minLevel goes to the
        // file only. Throwables are also printed to standard error here.
        switch (priority) {
            case 5:
            case 6:
                android.util.Log.e(tag, message, throwable);
                if (throwable != null) throwable.printStackTrace();
                break;
            case 4:
                android.util.Log.w(tag, message, throwable);
                if (throwable != null) throwable.printStackTrace();
                break;
            case 3:
                android.util.Log.i(tag, message, throwable);
                if (throwable != null) throwable.printStackTrace();
                break;
        }
    }

    private static void writeToFile(int priority, String tag, String message, Throwable tr) {
        // A new SimpleDateFormat per call avoids sharing that class, which is not thread-safe,
        // across logging threads.
        String dateStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.JAPAN).format(new Date());
        String levelStr;
        // Priorities outside 3 to 6 are labelled All in the file.
        switch (priority) {
            case 5: levelStr = "ERROR"; break;
            case 4: levelStr = "WARNING"; break;
            case 3: levelStr = "INFO"; break;
            case 6: levelStr = "Fatal"; break;
            default: levelStr = "All"; break;
        }

        String safeMessage = (message != null) ? message : "";
        // Example: priority 4, tag Net and message timeout, called from pkg.Main.run, give <time>
        // WARNING (pid|tid) [pkg.Main] run() Net (timeout); a null message prints as empty
        // parentheses.
        writeLine(dateStr + " " + levelStr
                + " (" + android.os.Process.myPid() + "|" + android.os.Process.myTid() + ")"
                + " [" + callerClassName() + "] " + callerMethodName() + " " + tag + " (" + safeMessage + ")");

        // logThrowable therefore yields a message line with an empty tag and empty parentheses,
        // followed by the trace line.
        if (tr != null) {
            writeLine(buildEntry(dateStr, levelStr, tr));
        }
    }
}
