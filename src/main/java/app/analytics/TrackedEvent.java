/*
 * Marks an event class with its Firebase event name; runtime retention lets BaseEvent.getEventName
 * read it by reflection.
 */
package app.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TrackedEvent {
    /**
     * Firebase Analyticsに送るイベント名を指定する
     * @return イベント名
     */
    String name();
}
