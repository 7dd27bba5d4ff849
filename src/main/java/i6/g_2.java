package i6;

import c6.l_2;

/**
 * Value read through an owner passed to get.
 */
public interface g_2<T, V> extends i_2<V>, l_2<T, V> {
    V get(T owner);

    a_2<T, V> a();

    public interface a_2<T, V> extends e_2,
            l_2<T, V> {
    }
}
