package app.analytics;

import android.os.Bundle;

/**
 * Contract for events that supply their own name and parameters.
 */
public interface Trackable {
    /**
     * Event name sent to Firebase.
     *
     * @return event name
     */
    String getEventName();

    /**
     * Event parameters built from the annotated fields.
     *
     * @return event parameters
     */
    Bundle getParams();
}
