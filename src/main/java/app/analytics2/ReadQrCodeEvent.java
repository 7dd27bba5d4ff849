/*
 * Logs a QR code read through QrCodeSourceHelper: success is True only when a payload is present,
 * and source tells where the payload came from.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

import nfc.tag.NdefPayload;

@TrackedEvent(name = "read_qr_code")
public class ReadQrCodeEvent extends BaseEvent {

    @TrackedParam(name = "success")
    public String success;

    @TrackedParam(name = "source")
    public String source;

    public ReadQrCodeEvent(NdefPayload source) {
        QrCodeSourceHelper helper = new QrCodeSourceHelper(source);
        this.success = helper.hasSource().toTrueFalse();
        this.source = helper.describeSource();
    }
}
