/*
 * Kotlin property read through two arguments and usable as a Function2; a() returns its
 * two-argument getter.
 */
package i6;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;

public interface h_2<D, E, V> extends KProperty<V>, Function2<D, E, V> {
    V get(D d, E e);

    a_2<D, E, V> a();

    public interface a_2<D, E, V> extends KProperty.Getter<V>, Function2<D, E, V> {
    }
}
