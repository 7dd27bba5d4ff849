/*
 * Builds the login event, turning the boolean outcome into text with BooleanText.toTrueFalse.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "ipm_login")
public class IpmLogin extends BaseEvent {

    @TrackedParam(name = "success")
    public String success;

    public IpmLogin(boolean result) {
        success = new BooleanText(result).toTrueFalse();
    }
}
