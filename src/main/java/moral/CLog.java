package moral;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logging facility of the MORAL framework.
 */
public final class CLog {

	/**
	 * These classes are left out of stack traces; the list is safe to read while another thread
	 * adds to it.
	 */
	private static final List<Class> NO_TRACE_CLASSES = new CopyOnWriteArrayList<Class>();

	static {
		NO_TRACE_CLASSES.add(CLog.class);
		NO_TRACE_CLASSES.add(Thread.class);
		try {
			// This class is only present on Android runtimes, so a lookup failure is ignored.
			NO_TRACE_CLASSES.add(Class.forName("dalvik.system.VMStack"));
		} catch (final Throwable ignored) {
		}
	}

	static public final String TAG = "MORAL";

	// log output is disabled
	private static void writeDebugLog(final int aLevel, final String aMessage, boolean aWithTrace, Throwable aThrowable) {
	}

	// log output is disabled
	private static void writeDebugLog(final int aLevel, final String aMessage, final int aFlags, final String aDetail) {
	}

	/**
	 * Writes a debug-level message.
	 * 
	 * @param aMessage The message to write a log.
	 */
	static public void d(final String aMessage) {
		// None of the public and package-level methods below do any work of their own; each only
		// forwards its level and arguments to writeDebugLog.
		writeDebugLog(Log.DEBUG, aMessage, false, null);
	 }

	/**
	 * Writes an error-level message.
	 * 
	 * @param aMessage The message to write a log.
	 */
	static public void e(final String aMessage) {
		writeDebugLog(Log.ERROR, aMessage, false, null);
	}

	/**
	 * Writes an information-level message.
	 * 
	 * @param aMessage The message to write a log.
	 */
	static public void i(final String aMessage) {
		writeDebugLog(Log.INFO, aMessage, false, null);
	}

	/**
	 * Writes a verbose-level message.
	 * 
	 * @param aMessage The message to write a log.
	 */
	static public void v(final String aMessage) {
		writeDebugLog(Log.VERBOSE, aMessage, false, null);
	}

	/**
	 * Writes a warning-level message.
	 * 
	 * @param aMessage The message to write a log.
	 */
	static public void w(final String aMessage) {
		writeDebugLog(Log.WARN, aMessage, false, null);
	}

	static void e(final String aMessage, Throwable aThrowable) {
		writeDebugLog(Log.ERROR, aMessage, true, aThrowable);
	}

	static void wtf(final String aMessage) {
		writeDebugLog(Log.ASSERT, aMessage, false, null);
	}

	static public void e(final String aMessage, boolean aTrace) {
		writeDebugLog(Log.ERROR, aMessage, aTrace, null);
	}

	 static void w(final String aMessage, Throwable aThrowable) {
		writeDebugLog(Log.WARN, aMessage, true, aThrowable);
	}

	static void wtf(final String aMessage, Throwable aThrowable) {
		writeDebugLog(Log.ASSERT, aMessage, true, aThrowable);
	}

	static void wtf(final String aMessage, boolean aTrace) {
		writeDebugLog(Log.ASSERT, aMessage, aTrace, null);
	}

	// This class cannot be instantiated.
	private CLog() {
	}
}
