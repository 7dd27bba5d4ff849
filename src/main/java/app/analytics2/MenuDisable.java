/*
 * Builds the menu-disable event from a screen name, a boolean flag and the selected device's
 * product name. The device may be null. readModel falls back to "Fail" in that case and also when
 * the device reports no product name, so the model field is never null.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.prefs.PrinterInfo2;

@TrackedEvent(name = "menu_disable")
public class MenuDisable extends BaseEvent {

    @TrackedParam(name = "screen_name")
    public String screenName;

    @TrackedParam(name = "value")
    public String value;

    @TrackedParam(name = "model")
    public String model;

    public MenuDisable(String screenName, boolean value, PrinterInfo2 device) {
        this.screenName = screenName;
        this.value = new BooleanText(value).toTrueFalse();
        this.model = readModel(device);
    }

    private String readModel(PrinterInfo2 device) {
        // A null device and a device with a null product name end up the same way: both produce
        // "Fail" on the next line.
        String modelName = device != null ? device.getProductName() : null;
        return modelName == null ? "Fail" : modelName;
    }
}
