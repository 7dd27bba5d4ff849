/*
 * Builds a message-id event holding the id itself and a count taken from SequenceCounter for that
 * same id.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.SequenceCounter;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "message_id")
public class MessageId extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    @TrackedParam(name = "retry_count")
    public Integer retryCount;

    public MessageId(String value) {
            this.value = value;
            // The counter is keyed by the id string, so events for the same id read their count
            // from the same key.
            retryCount = new SequenceCounter(value).getCount();
    }
}
