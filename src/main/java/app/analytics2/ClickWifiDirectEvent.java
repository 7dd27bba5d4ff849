/*
 * Logs a tap on the Wi-Fi Direct control, sending whether it is on as True or False.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "click_wifi_direct_p2p")
public class ClickWifiDirectEvent extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    public ClickWifiDirectEvent(boolean wifiDirectOn) {
        this.value = new BooleanText(wifiDirectOn).toTrueFalse();
    }
}
