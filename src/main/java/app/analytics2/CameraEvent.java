/*
 * Builds the "camera" analytics event from the scan source and the camera permission switch state,
 * each stored as the string its own type returns.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.ScanSource;
import app.analytics.SwitchState;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "camera")
public class CameraEvent extends BaseEvent {

    @TrackedParam(name = "method")
    public String method;

    @TrackedParam(name = "permission")
    public String permission;

    public CameraEvent(ScanSource scanSource, SwitchState switchState) {
        this.method = scanSource.getValue();
        this.permission = switchState.value();
    }
}
