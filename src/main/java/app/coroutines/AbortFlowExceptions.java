/*
 * Rethrows a FlowAbortException unless the given collector is the one it was raised for.
 */
package app.coroutines;

import kotlinx.coroutines.flow.FlowCollector;

public final class AbortFlowExceptions {

    public static void checkOwnership(FlowAbortException e, FlowCollector<?> owner) {
        if(e.collector!=owner) {
            throw e;
        }
    }
}
