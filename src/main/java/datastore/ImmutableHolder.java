/*
 * Stores a value together with its hash code at storage time. verifyHash recomputes hashCode, with
 * null counting as 0, and throws IllegalStateException when the two differ, which shows the value
 * was changed in place.
 */
package datastore;

/**
 * Holds a value together with the hash code it had when it was stored.
 */
final class ImmutableHolder<T> extends State<T> {

    public ImmutableHolder(T value, int hash) {
        super(null);
        this.value = value;
        this.hash = hash;
    }

    private final T value;
    private final int hash;

    // Throws if the held value's hash code no longer matches the stored one
    public final void verifyHash() {
        if (!((value != null ? value.hashCode() : 0) == hash)) throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
    }

    public final T getValue() {
        return value;
    }
}
