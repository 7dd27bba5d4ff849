/*
 * Hands out sequence IDs from 1 up to Integer.MAX_VALUE under a class-wide lock, then wraps back
 * to 1.
 */
package moral;

class CSequenceIDGenerator {
    private static int sSequenceID;

    private CSequenceIDGenerator() {
    }

    static synchronized int nextSequenceID() {
        // ignore zero
        if (sSequenceID == Integer.MAX_VALUE) {
            sSequenceID = 0;
        }

        sSequenceID += 1;
        return sSequenceID;
    }
}
