/*
 * Exposes the current data as a Flow and changes it through a suspending transform that receives
 * the current value.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public interface DataStore<T> {

    /**
     * @return Flow of the current data.
     */
    public Flow<T> getData();

    public Object updateData(Function2<? super T, ? super Continuation<? super T>, ? extends Object> transform, Continuation<? super T> continuation);
}
