/*
 * Marks a field as an event parameter under the given name; runtime retention lets
 * BaseEvent.getParams find it by reflection.
 */
package app.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TrackedParam {
    /**
     * Firebase Analyticsに渡す項目名を指定する
     * @return 項目名
     */
    String name();
}
