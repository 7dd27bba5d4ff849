/*
 * Adds an output stream and a transfer step to PrintContext. Pages are rendered into the stream
 * given to the constructor, and transferJob then sends the spooled result to the printer through
 * PrintSpoolFile. beginJob has to run before transferJob because it records the job file name that
 * the spool file is built from.
 */
package com.elsadex.fb.printlib;

import android.content.Context;
import android.util.Log;

import com.elsadex.fb.printlib.snmp.ISnmpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.SocketAddress;

abstract class PrintContextWithSpooling extends PrintContext {
    private static final String TAG = "PrintContextWithSpooling";
    protected Context context_;
    protected OutputStream outputStream;
    protected PrintSpoolFile spoolFile;
    protected String filename;

    public PrintContextWithSpooling(PrintController printController, Context context, FileOutputStream fos) {
        super(printController);
        // Keeps the application context rather than the context passed in.
        this.context_ = context.getApplicationContext();
        this.outputStream = fos;
    }

    protected Context getContext() {
        return this.context_;
    }

    @Override
    public boolean beginJob(PrintJob job) {
        this.filename = job.getJobFileName();
        try {
            // A null stream makes beginJob return false before the error code is cleared.
            if (this.outputStream == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.beginJob(job);
    }

    protected OutputStream getOutputStream() {
        return this.outputStream;
    }

    @Override
    public void endJob(PrintJob job) {
        super.endJob(job);
    }

    @Override
    public void transferJob(SocketAddress saConfig, String sPrinterName, File dst, PrintingProtocol protocol, PDLType sendDataType, ISnmpManager snmpManager) {
        // Built from the file name saved by beginJob; it is created even when the job is already
        // aborted, and deleted at the end in every case.
        this.spoolFile = new PrintSpoolFile(saConfig, sPrinterName, this.context_, this.filename, dst, protocol, sendDataType);
        if (!isAborted()) {
            if (this.spoolFile.openPrinter()) {
                try {
                    Log.i(TAG, "=== spoolFile.transferToPrinter(): Start. ===");
                    if (!this.spoolFile.transferToPrinter(new PrintJob.TransferProgress(getProgress()), snmpManager)) {
                        setFail("ERR_PRINT_CON_WS_TRANSFERTOPRINTER", "");
                    }
                    Log.i(TAG, "=== spoolFile.transferToPrinter(): End. ===");
                } finally {
                    // Closes the printer even if transferToPrinter throws.
                    this.spoolFile.closePrinter();
                }
            } else {
                // An open failure sets PRINTER_CANT_OPEN without changing the detail code and
                // description.
                setFail(PrintContext.ErrorCode.PRINTER_CANT_OPEN);
            }
        }
        // The spool file is deleted and the field cleared on every path that returns normally,
        // including aborted and failed jobs.
        this.spoolFile.delete();
        this.spoolFile = null;
    }
}
