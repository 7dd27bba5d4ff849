package i6;

import c6.a_2;

/**
 * Value with a getter that takes no arguments, also typed as c6.a_2.
 */
public interface f_2<V> extends i_2<V>, a_2<V> {
    V get();
}
