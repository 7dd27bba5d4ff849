/*
 * Shared base for job analytics events that fills five fields (destination, IP protocol, result,
 * accounting and model) from device and job outcome data. The package-private constructor computes
 * every field through small helpers. Subclasses add their own settings after super returns. The
 * helpers accountingStatus, orFail and resultMessage are package-visible, so other classes in the
 * package can reuse the same text rules.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedParam;
import app.prefs.PrinterInfo2;
import app.util.PrintUtil;

abstract class JobDataBase extends BaseEvent {

    @TrackedParam(name = "destination")
    public String destination;

    @TrackedParam(name = "ip_protocol")
    public String protocol;

    @TrackedParam(name = "success")
    public String result;

    @TrackedParam(name = "accounting")
    public String accounting;

    @TrackedParam(name = "model")
    public String model;

    JobDataBase(PrinterInfo2 device, boolean https, boolean jobResult, int seqId, String cause, String snmpProtocol, String accountingProtocol, String model) {
        this.destination = readDestination(device);
        // Builds text of the form "<address type>-HTTPS" or "<address type>-HTTP". The address
        // type comes from PrintUtil.getIpAddressType for the device's IP.
        this.protocol = buildProtocol(device, https);
        this.result = buildResult(jobResult, seqId, cause);
        this.accounting = buildAccounting(snmpProtocol, accountingProtocol);
        this.model = buildModel(model);
    }

    private String buildAccounting(String snmpProtocol, String accountingProtocol) {
        return accountingStatus(snmpProtocol, accountingProtocol);
    }

    private String buildProtocol(PrinterInfo2 device, boolean https) {
        return String.format("%s-%s", PrintUtil.getIpAddressType(device.getIpAddress()), https ? "HTTPS" : "HTTP");
    }

    private String buildModel(String model) {
        return orFail(model);
    }

    private String buildResult(boolean jobResult, Integer seqId, String cause) {
        return resultMessage(jobResult, seqId, cause);
    }

    private String readDestination(PrinterInfo2 device) {
        return device.getSelectBy().getDisplayName();
    }

    String accountingStatus(final String snmpConnectionId, final String accountingSessionId) {
        // Both arguments must be non-null. The result is "OFF" only when both are empty, so ("",
        // "x") gives "ON".
        return snmpConnectionId.isEmpty() && accountingSessionId.isEmpty() ? "OFF" : "ON";
    }

    String orFail(final String value) {
        // A null model becomes the text "Fail". Any other value, including an empty string, is
        // passed through unchanged.
        return value == null ? "Fail" : value;
    }

    /**
     * seqId is boxed from the constructor's int, so the != 0 comparison unboxes it again.
     */
    String resultMessage(final boolean result, final Integer seqId, final String cause) {
        if (result) {
            // A successful job with seqId 0 is still reported as a failure: (true, 0) gives
            // "Fail-seqId=0", while (true, 7) gives "Success".
            return seqId != 0 ? "Success" : "Fail-seqId=0";
        }
        // A failed job embeds its cause: (false, _, "timeout") gives "Fail-timeout", and a null
        // cause gives "Fail-null".
        return String.format("Fail-%s", cause);
    }
}
