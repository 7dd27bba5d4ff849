package app.store;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class QueueUtils {
    /**
     * A null list yields null rather than an empty queue. The queue's capacity equals the list
     * size, so it is full on return and further add calls throw.
     */
    public static <E> Queue<E> toQueue(List<E> items) {
        if (items == null) {
            return null;
        }
        // An empty list would give capacity 0, which ArrayBlockingQueue rejects with
        // IllegalArgumentException.
        ArrayBlockingQueue<E> queue = new ArrayBlockingQueue<>(items.size());
        queue.addAll(items);
        return queue;
    }
}
