/*
 * A JoinBuilder that joins its items with a hyphen, e.g. "a-b".
 */
package app.analytics;

public final class DashedList extends JoinBuilder {
    public DashedList() {
        super("-");
    }
}
