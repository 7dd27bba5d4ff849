/*
 * Suspending write operations in continuation-passing form: set delivers the updated value, reset
 * delivers Unit, and trySet delivers a Boolean telling whether the value was set.
 */
package datastore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Write operations on the stored data.
 */
public interface StoreWriter<T> {

    /**
     * @param value The new value for the data.
     * @param continuation - the continuation receiving the updated value
     */
    public Object set(T value, Continuation<? super T> continuation);

    public Object reset(Continuation<? super Unit> continuation);

    /**
     * @param value input data
     * @param continuation - the continuation receiving whether the value was set
     */
    public Object trySet(T value, Continuation<? super Boolean> continuation);
}
