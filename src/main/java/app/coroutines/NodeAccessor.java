/*
 * Abstract accessor that tells whether an entry is a leaf and returns that entry's child
 * continuations.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class NodeAccessor<F>
{
    public abstract boolean isLeaf(F entry);

    public abstract Continuation<Unit>[] getChildren(F entry);
}
