/*
 * Builds the click_printer_setting analytics event from the registered printer and the activity
 * where the click happened. The constructor fills three parameters: whether a printer is
 * registered, a screen name looked up by the activity's class, and a status that depends on both
 * the printer and the activity. A null printer gives "Unregistered" for both value and status,
 * whatever the activity.
 */
package app.analytics2;

import android.app.Activity;
import android.util.Log;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.prefs.PrinterInfo2;

import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.PrintSettingActivity;
import com.elsadex.fb.printutility.ui.scan.ScanSettingActivity;

import java.util.HashMap;
import java.util.Map;

@TrackedEvent(name = "click_printer_setting")
public class ClickPrinterSettingEvent extends BaseEvent {

    @TrackedParam(name = "value")
    public String value;

    @TrackedParam(name = "screen_name")
    public String screenName;

    @TrackedParam(name = "status")
    public String status;

    private final String className = ClickPrinterSettingEvent.class.getSimpleName();

    /**
     * Keys are exact classes, so a subclass of one of these activities finds no entry and gets an
     * empty screen name.
     */
    private static final Map<Class<?>, String> SCREEN_NAMES = new HashMap<Class<?>, String>() {
        {
            put(MainActivity.class, "Main");
            put(PrintSettingActivity.class, "Print Setting");
            put(ScanSettingActivity.class, "Scan Setting");
        }
    };

    public ClickPrinterSettingEvent(PrinterInfo2 printer, Activity activity) {
        this.value = getRegistrationStatus(printer);
        this.screenName = getScreenName(activity);
        this.status = getStatus(activity, printer);
    }

    private String getScreenName(Activity activity) {
        String scrnName = "";
        // A null activity, or one missing from the map, logs a debug line and leaves the screen
        // name empty.
        if (activity != null && SCREEN_NAMES.containsKey(activity.getClass())) {
            scrnName = SCREEN_NAMES.get(activity.getClass());
        } else {
            Log.d(this.className, "unsupported activity");
        }
        return scrnName;
    }

    private String getRegistrationStatus(PrinterInfo2 printerInfo) {
        String status = "Unregistered";
        if (printerInfo != null) {
            status = "Registered";
        }
        return status;
    }

    private String getStatus(Activity activity, PrinterInfo2 printerInfo) {
        String status = "";
        if (printerInfo == null) {
            status = "Unregistered";
        } else if (activity instanceof MainActivity) {
            status = "Indefinite";
        } else {
            status = printerInfo.getTarget().getLabel();
        }
        return status;
    }
}
