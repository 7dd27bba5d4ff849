package debug;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Logs when a screen's job starts and stops, and how long it took, under the screen's tag.
 */
public class DebugLogger {
    private final Context context;
    private final String tag;
    private long startedAt = 0;

    public DebugLogger(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
        Log.d(tag, "start " + context.getClass().getSimpleName());
    }

    public void stop() {
        Log.d(tag, "stop " + context.getClass().getSimpleName() + " after " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
