/*
 * Base class for a scan job run off the caller's thread. execute submits run to a new
 * single-thread executor. While holding the lock, run queues onStart on the shared
 * BackgroundExecutor, computes buildResult, then queues onResult unless cancelled. Subclasses
 * supply the work, hooks and setters, and report through publishProgress. The cancelled flag set
 * by cancel2 suppresses later progress and result delivery.
 */
package scan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import app.store.StubLogger;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import app.files.BackgroundExecutor;

public abstract class ScanTask implements Runnable {

    private static final String TAG = "m";
    private boolean cancelled;
    private Future<?> future;
    private final ReentrantLock lock;

    /**
     * Takes the same lock as run, so it waits while a run holds it; it then clears the stored
     * future and queues doWork on the BackgroundExecutor.
     */
    private void runOnWorker() {
        this.lock.lock();
        this.future = null;
        BackgroundExecutor.getInstance().execute(this::doWork);
        this.lock.unlock();
    }

    private void dispatchProgress(ScanProgress progress) {
        onProgress(progress);
    }

    public ScanTask() {
        this.future = null;
        this.cancelled = false;
        this.lock = new ReentrantLock();
    }

    /**
     * Before execute has stored a future, this only logs and returns false. Otherwise the future's
     * cancel result becomes the cancelled flag, and on success runOnWorker is submitted on its own
     * new executor.
     */
    protected boolean cancel2(boolean mayInterrupt) {
        StringBuilder falseMessage;
        StringBuilder resultMessage;
        Future<?> currentFuture = this.future;
        if(currentFuture == null) {
            falseMessage = new StringBuilder();
            falseMessage.append("cancel(");
            falseMessage.append(mayInterrupt);
            falseMessage.append(") -> false");
            StubLogger.logDebug(TAG, falseMessage.toString());
            return false;
        } else {
            this.cancelled = currentFuture.cancel(mayInterrupt);
            if(this.cancelled) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                this.future = executor.submit(() -> {
                    runOnWorker();
                });
                executor.shutdown();
            }

            resultMessage = new StringBuilder();
            resultMessage.append("cancel(");
            resultMessage.append(mayInterrupt);
            resultMessage.append(") -> ");
            resultMessage.append(this.cancelled);
            StubLogger.logDebug(TAG, resultMessage.toString());
            return this.cancelled;
        }
    }

    public abstract void stop();

    protected abstract ScanError buildResult();

    /**
     * Shutting down right after submit still lets the submitted run finish; each call creates a
     * fresh executor.
     */
    public void execute() {
        StubLogger.logDebug(TAG, "execute()");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        this.future = executor.submit(this);
        executor.shutdown();
    }

    protected boolean isCancelled() {
        return this.cancelled;
    }

    protected abstract void doWork();

    protected abstract void onResult(ScanError errorCode);

    protected abstract void onStart();

    protected abstract void onProgress(ScanProgress progress);

    /**
     * Skipped once cancelled; otherwise onProgress runs on the BackgroundExecutor, not on the
     * calling thread.
     */
    protected final void publishProgress(ScanProgress progress) {
        StubLogger.logDebug(TAG, "publishProgress(" + progress + ")");
        if (!this.cancelled) {
            BackgroundExecutor.getInstance().execute(() -> dispatchProgress(progress));
        }
    }

    public abstract void setPrinter(PrinterRegisterResult printer);

    public abstract void setMode(ScanParam scanParam);

    public abstract void setCallback(ScanCallback scanCallback);

    @Override
    public void run() {
        StubLogger.logDebug(TAG, "run()");
        this.lock.lock();
        BackgroundExecutor.getInstance().execute(this::onStart);
        // buildResult runs on the executor thread with the lock held; onStart is only queued, so
        // which one runs first depends on the BackgroundExecutor.
        final ScanError buildResult = buildResult();
        if (!this.cancelled) {
            BackgroundExecutor.getInstance().execute(() -> dispatchResult(buildResult));
        }
        this.lock.unlock();
    }

    private void dispatchResult(ScanError errorCode) {
        onResult(errorCode);
    }
}
