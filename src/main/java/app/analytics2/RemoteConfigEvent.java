/*
 * Logs the remote-config update choice as text through String.valueOf, so a null choice is sent as
 * "null".
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.EventLogger;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "remote_config_app")
public class RemoteConfigEvent extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    public RemoteConfigEvent(EventLogger.UpdateChoice updateRes) {
        this.value = String.valueOf(updateRes);
    }
}
