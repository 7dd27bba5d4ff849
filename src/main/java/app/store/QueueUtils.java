package app.store;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class QueueUtils {
    /**
     * A null list yields null rather than an empty queue. The queue's capacity equals the list
     * size, at least one, so for a non-empty list it is full on return and further add calls throw.
     */
    public static <E> Queue<E> toQueue(List<E> items) {
        if (items == null) {
            return null;
        }
        // An empty list would give capacity 0, which ArrayBlockingQueue rejects with
        // IllegalArgumentException, so the capacity is at least 1.
        ArrayBlockingQueue<E> queue = new ArrayBlockingQueue<>(Math.max(1, items.size()));
        queue.addAll(items);
        return queue;
    }
}
