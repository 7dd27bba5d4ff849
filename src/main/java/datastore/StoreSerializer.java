/*
 * Reads and writes values on streams in the continuation-passing form Kotlin uses for suspend
 * functions. Each call takes a Continuation and returns either its result or a marker showing that
 * it suspended; getDefaultValue needs no continuation.
 */
package datastore;

import java.io.InputStream;
import java.io.OutputStream;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Reads and writes stored objects from and to streams.
 *
 * @param <T> Object stored in the DataStore
 */
public interface StoreSerializer<T> {

    public T getDefaultValue();

    /**
     * @param input - stream to read from
     * @param continuation - the continuation receiving the read value
     */
    public Object readFrom(InputStream input, Continuation<? super T> continuation);

    /**
     * @param t - instance of data type
     * @param output - stream where {@code t} is written
     * @param continuation - the continuation of the operation
     */
    public Object writeTo(T t, OutputStream output, Continuation<? super Unit> continuation);
}
