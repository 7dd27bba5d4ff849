/*
 * Connects to a network printer, first by probing each address in a PrinterDetails list over LPD
 * on port 515. For every job type except CONNECT, it then falls back to a Wi-Fi connector and
 * connects over LPD to the string that connector reports. startJob and connectAsync create a
 * Handler on the calling thread and run the blocking probe on a new thread. deliverResult posts
 * notifyResult to that Handler, so the listener is called on the caller's thread. A
 * PrinterRegisterResult log collects timestamps and status text, and cancel() shares the cancelled
 * flag and session field with the worker thread.
 */
package com.elsadex.fb.printutility.printer;

import android.content.Context;
import android.os.Handler;

import com.elsadex.fb.printlib.PrintCapability;

import app.prefs.PrinterInfo2;
import app.prefs.PrinterInfo2.PrintProtocol;
import app.prefs.PrinterInfo2.SupportState;

import app.discovery.ConnectResult;
import app.discovery.NetworkPrinterFactory;
import app.discovery.PrinterSetupListener;
import app.discovery.TargetNetworkPrinter;

import java.net.InetAddress;
import java.net.UnknownHostException;

import app.registry.PrinterDetails;

import wifi.ConnectCallback;
import wifi.WifiConnector;
import wifi.WifiConnectorFactory;

public class PrinterConnector implements ConnectCallback
{
    //JobType
    public enum JobType
    {
        /**
         * toString gives display labels; EMAIL is labelled "ScanToEmail", unlike its constant
         * name.
         */
        PRINT, SCAN, FAX, COPY, EMAIL, BOX, CONNECT;
        @Override
        public String toString() {
            switch(this) {
                case SCAN:
                    return "Scan";
                case PRINT:
                    return "Print";
                case CONNECT:
                    return "Connect";
                case FAX:
                    return "Fax";
                case COPY:
                    return "Copy";
                case EMAIL:
                    return "ScanToEmail";
                case BOX:
                    return "Box";
                default:
                    return this.toString();
            }
        }

    }
    private final Context context;
    private final PrinterSetupListener listener;
    /**
     * Non-null only while tryConnect is probing, so cancel() can abort that probe.
     */
    private TargetNetworkPrinter session;
    /**
     * Created on the thread that starts the work; notifyResult clears it, so later results post
     * nothing until a new one is made.
     */
    private Handler handler = null;
    private WifiConnector discoverer = null;
    /**
     * No method here clears this flag, so it stays set for the life of this instance.
     */
    private boolean cancelled = false;
    private PrinterDetails printerInfo = null;
    private boolean wifiDirect = false;
    private PrinterRegisterResult jobLog=null;
    /**
     * One-based position of the list entry that answered, shown in the infrastructure status text.
     */
    private int retryIndex;


    public PrinterConnector(Context context, PrinterSetupListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Null until startJob has run.
     */
    public PrinterRegisterResult getJobLog(){return jobLog;}

    /**
     * A null from checkConnection means success; a cancel during the check returns null even if
     * the check succeeded. The session is dropped afterwards, so cancel() no longer sees it.
     */
    private PrinterInfo2 tryConnect(String ipAddr, int port, String queue, PrintProtocol protocol)
    {
        String error;
        NetworkPrinterFactory factory = new NetworkPrinterFactory(context, ipAddr, port, queue, protocol);
        session = new TargetNetworkPrinter(factory, null, true);

        error = session.checkConnection();
        if (cancelled) {
            return null;
        }

        PrinterInfo2 printer = null;
        if (error == null) {
            printer = buildPrinter(session, protocol);
        }

        session = null;
        return printer;
    }

    /**
     * Tries entries 0 to getPort()-1 in order and stops at the first that answers. For example,
     * with getPort() 3 where entry 0 fails and entry 1 answers, retryIndex becomes 2; with
     * getPort() 0, the result is null.
     */
    private PrinterInfo2 connectFromList(PrinterDetails printerInfo) {
        PrinterInfo2 printer = null;
        for(int i = 0; i < printerInfo.getPort(); i++) {
            printer = tryConnect(printerInfo.getErrorText(i), 515, "", PrintProtocol.LPD);
            if(printer != null) {
                retryIndex = i +1;
                break;
            }
        }
        return printer;
    }

    /**
     * Checks cancel between network queries. The name falls back to the IP address when the model
     * is empty, and capabilities are read only when a model was reported.
     */
    private PrinterInfo2 buildPrinter(TargetNetworkPrinter printer, PrintProtocol protocol)
    {
        SupportState pdfDirect = SupportState.Unknown;
        SupportState xdwDirect = SupportState.Unknown;
        if (cancelled) {
            return null;
        }

        String modelDescription = printer.getModelName();
        String printerName = modelDescription.isEmpty() ? printer.getIpAddress() : modelDescription;
        if (cancelled) {
            return null;
        }

        if (!modelDescription.isEmpty()) {
            PrintCapability capability = printer.getPrintCapability();
            if (capability != null) {
                switch (capability.pdfDirect) {
                    case SUPPORTED:
                        pdfDirect = SupportState.True;
                        break;
                    case UNSUPPORTED:
                        pdfDirect = SupportState.False;
                        break;
                    // Any state other than supported or unsupported leaves Unknown.
                    default:
                        break;
                }
                switch (capability.xdwDirect) {
                    case SUPPORTED:
                        xdwDirect = SupportState.True;
                        break;
                    case UNSUPPORTED:
                        xdwDirect = SupportState.False;
                        break;
                    default:
                        break;
                }
            }
        }

        // The two web ports are fixed at 80 and 443, and the timestamp is the moment of discovery.
        return PrinterInfo2.create(printerName, modelDescription, printer.getIpAddress(), printer.getPort(), printer.getQueue(), 80, 443, System.currentTimeMillis(), protocol, printer.getSnmpVersion(), pdfDirect, xdwDirect, "");
    }

    /**
     * True for every job type except CONNECT, which gets no Wi-Fi fallback.
     */
    private boolean isJob(JobType jobtype)
    {
        return (jobtype == JobType.PRINT || jobtype == JobType.SCAN || jobtype == JobType.COPY || jobtype == JobType.FAX || jobtype == JobType.EMAIL || jobtype == JobType.BOX);
    }

    /**
     * Runs on the handler's thread. After a cancel, any failure is reported as RESULT_CANCELED,
     * but a success is still reported as success.
     */
    private void notifyResult(ConnectResult result, PrinterInfo2 printer)
    {
        if (result == ConnectResult.RESULT_SUCCESS) {
            // printerInfo is set only on the startJob path, so a bare connectAsync records no
            // timestamps.
            if(this.printerInfo != null) {
                recordTimestamps(wifiDirect, printer);
            }
            listener.onSetupSucceeded(printer, wifiDirect);
        }
        else if (cancelled) {
            listener.onSetupFailed(ConnectResult.RESULT_CANCELED);
        }
        else {
            listener.onSetupFailed(result);
        }

        handler = null;
    }

    private void runDiscovery() {
        startDiscovery(printerInfo);
    }

    /**
     * Runs on the worker thread. The host is resolved first, so an unresolvable name gives
     * RESULT_UNKNOWN_HOST instead of a connection failure.
     */
    private void connectHost(String host, int port, String queue, PrintProtocol protocol){
        ConnectResult result;
        PrinterInfo2 printer = null;

        try{
            InetAddress.getByName(host);
            printer =tryConnect(host, port, queue, protocol);

            result = (printer == null ? ConnectResult.RESULT_FAIL_TO_CONNECT : ConnectResult.RESULT_SUCCESS);
        }catch(UnknownHostException e){
            result = ConnectResult.RESULT_UNKNOWN_HOST;
        }

        deliverResult(result, printer);
    }

    private void deliverResult(ConnectResult result, PrinterInfo2 printer) {
        // Gives the found printer the model name from the details, when one exists.
        if(printer != null && this.printerInfo != null) {
            if(this.printerInfo.getModelName() != null)
                printer.setNdefFriendlyName(this.printerInfo.getModelName());
        }

        // The local copy keeps the null check and the post on the same object, even if another
        // thread clears the field in between.
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(()-> notifyResult(result, printer));
        }
    }

    /**
     * Runs on the worker thread started by startJob.
     */
    private void connectPrinter(PrinterDetails printerObj, JobType jobtype){
        this.printerInfo = printerObj;

        jobLog.setConnectTime(System.currentTimeMillis());
        jobLog.setMessage(this.printerInfo.getLocation() + "-" + (this.printerInfo.getModelName() != null ?this.printerInfo.getModelName(): "None"));
        PrinterInfo2 printer = connectFromList(this.printerInfo);
        if(printer != null) {
            deliverResult(ConnectResult.RESULT_SUCCESS, printer);
        }else if(isJob(jobtype)){
            // Discovery is posted to the handler so that startDiscovery creates its Handler on the
            // original thread, not on this worker.
            Handler handler = this.handler;
            if (handler != null)
                handler.post(()->{
                    PrinterConnector.this.runDiscovery();
                });
        }else{
            deliverResult(ConnectResult.RESULT_FAIL_TO_CONNECT_INFRA, null);
        }
    }

    /**
     * The parameter shadows the field. The detail text uses the found printer's name, while the
     * status uses the field's address list. For example, retryIndex 2 with three addresses gives
     * "Infrastructure2-3".
     */
    private void recordTimestamps(boolean wifiDirect, PrinterInfo2 printerInfo)
    {
        jobLog.setStatusDetail(printerInfo.getPrinterName());
        if(wifiDirect) {
            jobLog.setReadyTime(System.currentTimeMillis());
            jobLog.setStatus("WiFi Direct(SSID)");
        }else {
            jobLog.setSendTime(System.currentTimeMillis());
            jobLog.setStatus("Infrastructure" + retryIndex + "-" + this.printerInfo.getIpAddress().size());
        }
    }

    /**
     * The connector reports back through onConnectFinished on this object.
     */
    private void startDiscovery(PrinterDetails printerInfo) {
        handler = new Handler();
        discoverer = WifiConnectorFactory.createConnector(context, this);
        discoverer.connect(printerInfo.getDescription(),printerInfo.getFirmwareVersion() , printerInfo.getHostName(), printerInfo.getSerialNumber());
    }


    /**
     * On success, marks the result as Wi-Fi Direct and starts a new LPD probe with the reported
     * ssid string as the host; that probe delivers the final result. Every other outcome is mapped
     * to this package's result codes and delivered without a printer.
     */
    @Override
    public void onConnectFinished(wifi.ConnectResult connectResult, String ssid) {
        ConnectResult resultCode;
        switch(connectResult){
            case RESULT_SUCCESS:{
                wifiDirect = true;
                resultCode = ConnectResult.RESULT_SUCCESS;
                connectAsync(ssid,515,"", PrintProtocol.LPD);
                return;
            }
            case RESULT_ERROR_LOCATION_SERVICE_OFF:{
                resultCode = ConnectResult.RESULT_ERROR_LOCATION_SERVICE_OFF;
                break;
            }
            case RESULT_ERROR_NO_LOCATION_PERMISSION:{
                resultCode = ConnectResult.RESULT_ERROR_NO_LOCATION_PERMISSION;
                break;
            }
            case RESULT_ERROR_WIFI_OFF:{
                resultCode = ConnectResult.RESULT_ERROR_WIFI_OFF;
                break;
            }
            case RESULT_CANCELLED:{
                resultCode = ConnectResult.RESULT_CANCELED;
                break;
            }
            default:{
                resultCode = ConnectResult.RESULT_ERROR_UNKNOWN;
                break;
            }
        }

        deliverResult(resultCode, null);
    }

    /*************************Public Method*****************************/

    public void cancel()
    {
        // The flag is set before the abort so the worker sees it once checkConnection returns. The
        // local copy guards against tryConnect clearing the field in between.
        cancelled = true;
        TargetNetworkPrinter session = this.session;
        if(session != null) {
            session.cancelAcquisition();
        }
    }

    /**
     * False before any discovery has started.
     */
    public boolean isDiscovering(){ return discoverer != null && discoverer.isNetworkChanged();}

    public void stopDiscovery(){
        if(discoverer != null)
            discoverer.checkConnection(context);
    }

    /**
     * Must be called on a thread that can host a Handler, because results are posted back to it.
     */
    public void connectAsync(String host, int port, String queue, PrintProtocol protocol){
        handler = new Handler();
        new Thread(()-> connectHost(host,port,queue, protocol)).start();
    }

    public void startJob(PrinterDetails printerObj, JobType jobtype){
        // A fresh log and a cleared Wi-Fi Direct flag keep one job's data out of the next.
        jobLog = new PrinterRegisterResult(jobtype);
        wifiDirect = false;
        handler = new Handler();
        jobLog.setStartTime(System.currentTimeMillis());
        new Thread(()->connectPrinter(printerObj, jobtype)).start();
    }

    /**
     * Does nothing until connectPrinter has stored printer details.
     */
    public void restartDiscovery(){
        if(printerInfo != null)
            startDiscovery(printerInfo);
    }
}
