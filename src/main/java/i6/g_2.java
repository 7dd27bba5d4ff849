/*
 * Kotlin property read through one owner argument and usable as a Function1; a() returns its
 * getter.
 */
package i6;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

public interface g_2<T, V> extends KProperty<V>, Function1<T, V> {
    V get(T owner);

    a_2<T, V> a();

    public interface a_2<T, V> extends KProperty.Getter<V>,
            Function1<T, V> {
    }
}
