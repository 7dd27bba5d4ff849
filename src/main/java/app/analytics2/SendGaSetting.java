/*
 * Builds the event that reports the current send setting, turning the flag into text with
 * BooleanText.toTrueFalse.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "send_setting")
public class SendGaSetting extends BaseEvent {

    @TrackedParam(name = "send_ga")
    public String sendGa;

    public SendGaSetting(boolean currentValue) {
        this.sendGa = new BooleanText(currentValue).toTrueFalse();
    }
}
