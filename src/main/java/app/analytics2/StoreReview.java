/*
 * Builds the store-review event, storing the given value unchanged, including null.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "store_review")
public class StoreReview extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    public StoreReview(String value) {
        this.value = value;
    }
}
