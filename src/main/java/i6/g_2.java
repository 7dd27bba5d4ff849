package i6;

import kotlin.jvm.functions.Function1;

/**
 * Value read through an owner passed to get.
 */
public interface g_2<T, V> extends i_2<V>, Function1<T, V> {
    V get(T owner);

    a_2<T, V> a();

    public interface a_2<T, V> extends e_2,
            Function1<T, V> {
    }
}
