package app.coroutines;

import execution.ExecutionContext;
import functions.BinaryFunction;

/**
 * Carries a failure cause next to a context; all context operations go to the delegate unchanged.
 */
public final class FailedContext implements ExecutionContext {
    public final Throwable cause;
    private final ExecutionContext delegate;

    public FailedContext(Throwable cause, ExecutionContext delegate) {
        this.cause = cause;
        this.delegate = delegate;
    }

    @Override
    public <R> R fold(R r, BinaryFunction<? super R, ? super ExecutionContext.Element, ? extends R> binaryFunction) {
        return delegate.fold(r, binaryFunction);
    }

    @Override
    public ExecutionContext plus(ExecutionContext other) {
        // plus and minusKey return the delegate's result, so the cause is lost in derived
        // contexts.
        return delegate.plus(other);
    }

    @Override
    public <E extends ExecutionContext.Element> E get(ExecutionContext.Key<E> key) {
        return delegate.get(key);
    }

    @Override
    public ExecutionContext minusKey(ExecutionContext.Key<?> key) {
        return delegate.minusKey(key);
    }
}
