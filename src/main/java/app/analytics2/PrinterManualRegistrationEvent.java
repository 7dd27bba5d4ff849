/*
 * Logs the result of registering a printer by hand: overall success and SNMP success each as
 * Success or Fail.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.Counter;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

@TrackedEvent(name = "printer_manual_registration_result")
public class PrinterManualRegistrationEvent extends BaseEvent {

    @TrackedParam(name = "success")
    public String success;

    @TrackedParam(name = "retry_count")
    public String retryCount;

    @TrackedParam(name = "snmp_connect")
    public String snmpConnect;

    public PrinterManualRegistrationEvent(boolean isSuccess, Counter retryCntr, boolean isSnmpSuccess) {
        this.success = new BooleanText(isSuccess).toSuccessFail();
        // The retry count is sent as the text the Counter produces, not as a number.
        this.retryCount = retryCntr.asString();
        this.snmpConnect = new BooleanText(isSnmpSuccess).toSuccessFail();
    }
}
