/*
 * Logs a click on the print-QR-code action, with its outcome rendered as Success or Fail.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "click_print_qr_code")
public class ClickPrintQrCodeEvent extends BaseEvent {

    @TrackedParam(name = "success")
    public String success;

    public ClickPrintQrCodeEvent(
            boolean success
    ) {
        this.success = new BooleanText(success).toSuccessFail();;
    }
}
