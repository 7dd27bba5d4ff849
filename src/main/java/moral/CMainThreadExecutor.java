package moral;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each task on the main thread, always posted: a task handed in on the main thread runs
 * after the current call has returned, so callers may rely on their listeners being called later.
 */
final class CMainThreadExecutor implements Executor {

    private static final CMainThreadExecutor INSTANCE = new CMainThreadExecutor();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CMainThreadExecutor() {
    }

    static CMainThreadExecutor instance() {
        return INSTANCE;
    }

    /**
     * post returns false only when the main looper is quitting; the task is then dropped.
     */
    @Override
    public void execute(final Runnable command) {
        if (!mHandler.post(command)) {
            CLog.w("main looper is exiting; the task is dropped.");
        }
    }
}
