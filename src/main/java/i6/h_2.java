package i6;

import kotlin.jvm.functions.Function2;

/**
 * Value read through two arguments, d and e.
 */
public interface h_2<D, E, V> extends i_2<V>, Function2<D, E, V> {
    V get(D d, E e);

    a_2<D, E, V> a();

    public interface a_2<D, E, V> extends e_2, Function2<D, E, V> {
    }
}
