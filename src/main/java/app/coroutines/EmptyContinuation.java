package app.coroutines;

import execution.EmptyExecutionContext;
import execution.ExecutionContext;
import execution.Resumable;

/**
 * Shared continuation that runs in the empty context and ignores every result, failures included.
 */
final class EmptyContinuation implements Resumable<Object> {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    private static final ExecutionContext context = EmptyExecutionContext.INSTANCE;

    private EmptyContinuation() {
        super();
    }

    @Override
    public ExecutionContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) { }
}
