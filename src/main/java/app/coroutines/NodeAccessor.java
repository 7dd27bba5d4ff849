package app.coroutines;

import base.UnitValue;
import execution.Resumable;

/**
 * Lets tree-walking code test for leaves and get each entry's child continuations.
 */
public abstract class NodeAccessor<F>
{
    public abstract boolean isLeaf(F entry);

    public abstract Resumable<UnitValue>[] getChildren(F entry);
}
