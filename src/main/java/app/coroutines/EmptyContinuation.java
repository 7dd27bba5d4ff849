/*
 * Provides one shared continuation that reports the empty coroutine context and ignores every
 * result handed to resumeWith.
 */
package app.coroutines;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;

final class EmptyContinuation implements Continuation<Object> {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    private static final CoroutineContext context = EmptyCoroutineContext.INSTANCE;

    /**
     * The constructor is private, so INSTANCE stays the only object of this type.
     */
    private EmptyContinuation() {
        super();
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    /**
     * Both values and failures are discarded, so nothing runs after a resume.
     */
    @Override
    public void resumeWith(Object result) { }
}
