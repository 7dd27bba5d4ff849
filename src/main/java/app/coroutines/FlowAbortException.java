/*
 * A CancellationException that records which flow collector it was raised for, so
 * AbortFlowExceptions.checkOwnership can decide whether to rethrow it or let that collector absorb
 * it.
 */
package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowAbortException extends CancellationException {
    /**
     * Marked transient, so the collector is left out if the exception is serialized.
     */
    public final transient FlowCollector<?> collector;

    public FlowAbortException(FlowCollector<?> collector) {
        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }

    /**
     * The Throwable constructor calls this method, so overriding it skips capturing a stack and
     * leaves an empty trace.
     */
    @Override
    public Throwable fillInStackTrace() {
        // Prevent Java from filling in the stack trace.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
