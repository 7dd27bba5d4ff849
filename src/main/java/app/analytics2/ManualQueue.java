/*
 * Builds the manual-queue event, recording only whether a queue name was entered at all.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "manual_queue")
public class ManualQueue extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    public ManualQueue(String queueName) {
        // Only the empty string counts as unchanged, so a null queueName gives changed = true.
        boolean changed = !"".equals(queueName);
        this.value = new BooleanText(changed).toTrueFalse();
    }
}
