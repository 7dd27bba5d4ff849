/*
 * Builds the event for a manually entered IP address, storing the text after
 * PrintUtil.maskSensitiveText has processed it.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.util.PrintUtil;

@TrackedEvent(name = "manual_ip_address")
public class ManualIpAddress extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    public ManualIpAddress(String ipAddr) {
        this.value = PrintUtil.maskSensitiveText(ipAddr);
    }
}
