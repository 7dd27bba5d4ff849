package com.elsadex.fb.printutility.printer;

import java.io.Serializable;

import app.analytics.DashedList;

/**
 * The record of one NFC/QR connect job, filled in as the job goes on (PrinterConnector,
 * PrintController, NFCQRRegisterActivity) and sent as the nfc_tap event (EventLogger.logPrintRequest).
 */
public class PrinterRegisterResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final PrinterConnector.JobType source;
    private String outcome = "Fail";
    private String errorCode = "";
    private String message = "";
    private String status = "";
    private String statusDetail = "";
    private long startTime;
    private long connectTime;
    private long readyTime;
    private long sendTime;
    private long endTime;

    public PrinterRegisterResult(PrinterConnector.JobType source) {
        this.source = source;
    }

    public PrinterConnector.JobType getSource() { return source; }

    public String getOutcome() { return outcome; }
    public void setOutcome(String outcome) { this.outcome = outcome; }

    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getStatusDetail() { return statusDetail; }
    public void setStatusDetail(String statusDetail) { this.statusDetail = statusDetail; }

    public void setStartTime(long time) { startTime = time; }
    public void setConnectTime(long time) { connectTime = time; }
    public void setReadyTime(long time) { readyTime = time; }
    public void setSendTime(long time) { sendTime = time; }
    public void setEndTime(long time) { endTime = time; }

    /**
     * Milliseconds from the start to the connect, Wi-Fi Direct ready, send and end times, joined by
     * "-"; a step that did not happen is left empty, e.g. "120--450-3000".
     */
    public String getElapsedTimes() {
        DashedList times = new DashedList();
        for (long time : new long[] {connectTime, readyTime, sendTime, endTime}) {
            times.add(time == 0 || startTime == 0 ? "" : String.valueOf(time - startTime));
        }
        return times.join();
    }
}
