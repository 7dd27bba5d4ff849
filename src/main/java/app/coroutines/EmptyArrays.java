package app.coroutines;

import base.UnitValue;
import execution.Resumable;

public final class EmptyArrays {

    /**
     * Shared zero-length array, so callers need not allocate one each time.
     */
    public static final Resumable<UnitValue>[] EMPTY = new Resumable[0];

}
