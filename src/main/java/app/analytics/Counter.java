/*
 * Counts increment calls from zero and returns the total as decimal text.
 */
package app.analytics;

public class Counter {
    private int count = 0;

    public Counter() {
    }

    public void increment() {
        this.count++;
    }

    public String asString() {
        return String.valueOf(count);
    }
}
