package datastore;

import kotlin.coroutines.Continuation;

/**
 * @param <T> type of the migrated data
 */
public interface DataMigration<T> {
    /**
     * @param currentData - the unmigrated data
     * @param continuation - the continuation receiving the migrated data
     */
    Object migrate(T currentData, Continuation<? super T> continuation);
}
