/*
 * Turns an event object into a Firebase event name and a parameter Bundle by reflection. The name
 * comes from the TrackedEvent annotation on the runtime class. The parameters come from every
 * TrackedParam-annotated field of that class and its superclasses, read at call time, so each
 * getParams call reflects the current field values.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class BaseEvent implements Trackable {

    private boolean isFloatingPoint(Object v) {
        return v instanceof Float || v instanceof Double;
    }

    private boolean isInteger(Object v) {
        return v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long;
    }

    private static final String TAG = "f";

    private static boolean hasParamAnnotation(Field field) {
        return field.isAnnotationPresent(TrackedParam.class);
    }

    /**
     * Reads the annotation from the concrete subclass, so a subclass without it yields the empty
     * string.
     */
    @Override
    public String getEventName() {
        return Optional.ofNullable(
                getClass().getAnnotation(TrackedEvent.class)
        )
                .map(TrackedEvent::name)
                .orElse("");
    }

    @Override
    public Bundle getParams() {
        Bundle b = new Bundle();
        Class<?> cls = getClass();
        ArrayList<Field> fields = new ArrayList<>();

        // Walks from the runtime class up through its superclasses, collecting subclass fields
        // first; if two fields share a param name, the superclass field is put later and
        // overwrites the other.
        while (cls != null) {
            fields.addAll(
                    Arrays.stream(cls.getDeclaredFields())
                            .filter(BaseEvent::hasParamAnnotation)
                            .collect(Collectors.toList())
            );
            cls = cls.getSuperclass();
        }

        for (Field f : fields) {
            try {
                TrackedParam paramAnnotation = f.getAnnotation(TrackedParam.class);

                if (paramAnnotation == null) {
                    continue;
                }

                final String name = paramAnnotation.name();
                // Fields that still cannot be read throw IllegalAccessException; that field is
                // skipped and the rest still go in.
                f.setAccessible(true);
                Object value = f.get(this);

                // A null field still produces its key, with an empty-string value.
                if (value == null) {
                    b.putString(name, "");
                } else if (value instanceof String) {
                    b.putString(name, (String) value);
                } else if (isInteger(value) || isFloatingPoint(value)) {
                    b.putString(name, value.toString());
                } else {
                    Log.d(TAG, "unsupported value type: " + value.getClass().toString());
                }
            } catch (IllegalAccessException e) {
                Log.d(TAG, "illegal filed access", e);
            }
        }

        return b;
    }
}
