/*
 * Counts consecutive constructions with the same activity ID, persisting the last ID and the count
 * between runs.
 */
package app.analytics;

import java.util.function.Supplier;

import app.prefs.CountStore;
import app.prefs.LastValueStore;

public class SequenceCounter {
    private final int count;

    public SequenceCounter(final String activityId) {
        final LastValueStore lastValueStore = new LastValueStore();
        final CountStore countStore = new CountStore();

        // Starts at 0 for a new or changed ID and otherwise adds 1 to the stored count, so IDs A,
        // A, A, B give 0, 1, 2, 0; every construction saves its result.
        count = ((Supplier<Integer>) () -> {
            final String last = lastValueStore.getValue();
            if (last == null || !last.equals(activityId)) {
                return 0;
            }
            return countStore.getCount() + 1;
        }).get();

        lastValueStore.saveValue(activityId);
        countStore.saveCount(count);
    }

    public int getCount() {
        return count;
    }
}
