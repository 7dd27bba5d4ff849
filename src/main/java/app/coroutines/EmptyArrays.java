/*
 * Holds one shared zero-length continuation array, so callers need not allocate a new empty array
 * each time.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EmptyArrays {

    public static final Continuation<Unit>[] EMPTY = new Continuation[0];

}
