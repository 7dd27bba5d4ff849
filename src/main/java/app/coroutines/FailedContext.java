/*
 * Wraps a coroutine context together with a Throwable and passes every context operation straight
 * to the wrapped context. Element lookup and folding therefore behave exactly as the delegate
 * does, and the only added state is the public cause field.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class FailedContext implements CoroutineContext {
    public final Throwable cause;
    private final CoroutineContext delegate;

    public FailedContext(Throwable cause, CoroutineContext delegate) {
        this.cause = cause;
        this.delegate = delegate;
    }

    @Override
    public <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> binaryFunction) {
        return delegate.fold(r, binaryFunction);
    }

    /**
     * plus and minusKey return the delegate's result rather than a new FailedContext, so the
     * returned context no longer carries the cause.
     */
    @Override
    public CoroutineContext plus(CoroutineContext other) {
        return delegate.plus(other);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return delegate.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return delegate.minusKey(key);
    }
}
