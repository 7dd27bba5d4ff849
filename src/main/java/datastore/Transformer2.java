/*
 * Applies a suspending block to the current data in continuation-passing form and delivers the
 * transformed value to the continuation.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * A function that transforms the current data.
 *
 * @param <T> Type of the data to be transformed
 */
public interface Transformer2<T> {

    public Object transform(Function2<? super T, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation);
}
