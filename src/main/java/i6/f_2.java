package i6;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/**
 * Value with a getter that takes no arguments, also typed as Function0.
 */
public interface f_2<V> extends KProperty<V>, Function0<V> {
    V get();
}
