/*
 * Captures one camera scan job for analytics: the save destination label, the page lift type, and
 * the rotation and image correction flags as upper-case ON or OFF.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.EventLogger;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

import types.PageLiftType;

@TrackedEvent(name = "camera_scan_job_data")
public class CameraScanJobEvent extends BaseEvent {

    @TrackedParam(name = "method")
    public String method;

    @TrackedParam(name = "page_lift_type")
    public String pageLiftType;

    @TrackedParam(name = "rotate")
    public String rotate;

    @TrackedParam(name = "image_correction")
    public String imageCorrection;

    public CameraScanJobEvent(EventLogger.SaveDestination dest, boolean isRotate, boolean isCorrection, PageLiftType type) {
        this.method = dest.label();
        // The page lift type is sent as its toString() text rather than through a label method.
        this.pageLiftType = type.toString();
        this.rotate = new BooleanText(isRotate).toUpperOnOff();
        this.imageCorrection = new BooleanText(isCorrection).toUpperOnOff();
    }
}
