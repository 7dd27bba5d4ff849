/*
 * Copies an NFC tap's printer registration result into the nfc_tap event, one result getter per
 * parameter, and adds the tracker's elapsed seconds as term.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.NfcTimeTracker;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;

import com.elsadex.fb.printutility.printer.PrinterRegisterResult;

@TrackedEvent(name = "nfc_tap")
public class NfcTapEvent extends BaseEvent {

    @TrackedParam(name = "method")
    public String method;

    @TrackedParam(name = "success")
    public String success;

    @TrackedParam(name = "cause_of_failure")
    public String causeOfFailure;

    @TrackedParam(name = "ndef_info")
    public String ndefInfo;

    @TrackedParam(name = "destination")
    public String destination;

    @TrackedParam(name = "model")
    public String model;

    @TrackedParam(name = "log")
    public String log;

    @TrackedParam(name = "term")
    public String term;

    public NfcTapEvent(PrinterRegisterResult result, NfcTimeTracker tracker) {
        // Each value is stored exactly as the result returns it, so a null from the result stays
        // null in its parameter.
        method = result.getSource().toString();
        success = result.getOutcome();
        causeOfFailure = result.getErrorCode();
        ndefInfo = result.getMessage();
        destination = result.getStatus();
        model = result.getStatusDetail();
        log = result.getElapsedTimes();
        term = String.valueOf(tracker.getElapsedSeconds());
    }
}
