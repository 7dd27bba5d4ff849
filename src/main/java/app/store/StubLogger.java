/*
 * Takes debug and error log calls and discards them, as both methods are empty.
 */
package app.store;

public class StubLogger {
    public static void logDebug(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
