/*
 * Builds a spooled print job by writing a PJL header, a job ticket session and the raw document
 * bytes, in that order, to the spool output stream, then sends the spool file to a printer.
 * beginPage writes the PJL header and stores the job file name and a progress adapter that later
 * steps reuse, so it must run before endJob and transferJob. endJob appends the job ticket begin
 * and end sessions, the document bytes and the PJL OUTPUTINFO and EOJ trailer. Progress is split
 * into three consecutive phases weighted 0.3, 0.3 and 0.4.
 */
package com.elsadex.fb.printlib;

import android.content.Context;
import android.util.Log;

import com.elsadex.fb.printlib.pdl.ePrintLanguageType;
import com.elsadex.fb.printlib.snmp.ISnmpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketAddress;

class ContentsBridgeContext extends PrintContextWithSpooling implements JobTicket {
    private static final String TAG = ContentsBridgeContext.class.getSimpleName();

    /**
     * Running total that forwardProgress raises by 0.1 on each call; nothing here resets it.
     */
    private float progressValue = 0.0f;

    private PrintJob.PutContentsBrigdeProgress progress;
    /**
     * Shares of overall progress for the header, document copy and printer transfer phases; they
     * sum to 1.0, so the transfer phase, placed at 1.0 minus its share, ends at 1.0.
     */
    private float progressRatio_putPJLandJobTicket = 0.3f;
    private float progressRatio_putBinaryData = 0.3f;
    private float progressRatio_transferData = 0.4f;

    public ContentsBridgeContext(
            PrintController controller,
            Context context,
            FileOutputStream fos) {
        super(controller, context, fos);
    }

    /**
     * beginPage calls this seven times, so the header phase reaches 0.7 before beginPage sets it
     * to 1.0.
     */
    private void forwardProgress() {
        if (progress != null) {
            progress.setProgress(progressValue += 0.1f);
        }
    }

    // ==================================================
    // from PrintContext
    // ==================================================

    public boolean beginPage(PrintJob job) {

        filename = job.getJobFileName(); // store for spoolfile
        progress = new PrintJob.PutContentsBrigdeProgress(super.getProgress());

        boolean ret = false;
        FFPJLWriter fjOut = null;
        // The do/while(false) lets a failed auth write break out with ret still false, leaving the
        // header only partly written.
        do {
            progress.updateOffsetAndRatio(0.0f, progressRatio_putPJLandJobTicket);
            fjOut = new FFPJLWriter(getOutputStream());

            fjOut.putUEL();
            forwardProgress();

            fjOut.putJOB("MODE", "PRINTER");
            fjOut.putSET("STRINGCODESET", "CP932");
            forwardProgress();

            // BEGIN
            fjOut.putCOMMENT("begin");
            fjOut.putCOMMENT("Version:4.00");
            fjOut.putDATE();
            fjOut.putTIME();
            forwardProgress();


            // jobticket
            if (job.enableAuthInfo()) {
                if (!fjOut.putAuthInfo(job)) {
                    setFail("ERR_CONTEXT_BRG_CON_PUTAUTHINFO", "");
                    break;
                }
            }
            forwardProgress();


            fjOut.putNUpInfo(job.getNUpType());
            forwardProgress();
            fjOut.putACNA(job.getJobFileName());
            fjOut.putDNAME(job.getJobFileName());
            putRenderMode(fjOut, job);
            forwardProgress();
            fjOut.putComputerName();
            fjOut.putJobClientId(job);
            forwardProgress();
            // ENTER is written last because it switches the printer to the language from
            // getPersonality, and everything endJob writes follows it.
            fjOut.putENTER(getPersonality(job));
            forwardProgress();

            progress.setProgress(1.0f);
            ret = true;
        } while (false);
        return ret;
    }


    public void endJob(PrintJob job) {
        // Each step is skipped once the context is aborted, and the end session is only written
        // after the begin session.
        if (!isAborted()) putBeginSession(job);
        if (!isAborted()) putEndSession(job);
    }

    private String getPersonality(PrintJob job) {
        // PDF jobs get "PDF"; every other language type is sent as "XDW".
        return job.getPrintJobLanguageType() == ePrintLanguageType.PDF ? "PDF" : "XDW";
    }

    /**
     * The PJL header is written directly by beginPage, so nothing is added here.
     */
    protected void putJobHeader(PrintJob job) {
    }

    // The trailer (OUTPUTINFO and EOJ) is written by putEndSession after the document bytes.
    protected void putJobTrailer(PrintJob job) {
    }

    protected void putBeginSession(PrintJob job){
        JobTicketWriter ctx = new JobTicketWriter(getOutputStream(), job);
        ctx.putHeader();
        ctx.putBeginSession();
    }

    protected void putBlankPage(PrintJob job) {
    }

    protected void putEndSession(PrintJob job) {
        JobTicketWriter ctx = new JobTicketWriter(getOutputStream(), job);
        ctx.putEndSession();

        // 1. put binary data
        putBinaryData(job);

        // 2. <UEL> @PJL OUTPUTINFO
        FFPJLWriter fjOut = new FFPJLWriter(getOutputStream());
        // A new UEL is needed so that OUTPUTINFO and EOJ are read as PJL again after the document
        // bytes.
        fjOut.putUEL();
        fjOut.putOutputInfo(job);

        // 3. @PJL EOJ
        fjOut.putEOJ(null);

    }

    /**
     * Copies the document into the spool stream in 64 KiB chunks. An empty URL means the job is a
     * PrintJobForDocument read through the content resolver, with remainBytes left at 0; otherwise
     * the file at the URL is read and its length is passed as the byte count. This phase starts at
     * the offset returned by getRatio and spans 0.3.
     */
    private void putBinaryData(PrintJob _job) {
        boolean opened = true;
        boolean result = false;
        InputStream is = null;
        long remainBytes = 0;
        if(_job.getURL().equals("")){
            try {
                is = context_.getContentResolver().openInputStream(((PrintJobForDocument) _job).getUri());
            } catch (FileNotFoundException e) {
                Log.e(TAG, "failed to open input stream from uri.");
                e.printStackTrace();
                setFail("ERR_FILE_NOT_FOUND", e.toString());
                opened = false;
            }
        }else{
            File f = new File(_job.getURL());
            remainBytes = f.length();
            try {
                is = new FileInputStream(f);
            } catch (Exception e) {
                setFail("ERR_FILE_CANT_WRITE", e.toString());
                opened = false;
            }
        }
        try {
            progress.updateOffsetAndRatio(progress.getRatio(), progressRatio_putBinaryData);
            if (!Util.transfer(getOutputStream(), is, remainBytes, 65536, progress)) {
                setFail("ERR_FILE_IO", "Failed to write job data to output stream.");
            } else {
                // Success needs both an opened stream and a complete transfer; only then is the
                // phase marked 1.0.
                result = opened;
            }
        } finally {
            Util.close(is);
        }

        if (result) {
            progress.setProgress(1.0f);
        }
    }

    private void putRenderMode(FFPJLWriter _fjOut, PrintJob _job) {
        // Only monochrome is written; for other colour types no render mode line is emitted.
        if (_job.getColorSpaceType() == PrintSettings.ColorType.MONO) {
            _fjOut.putRenderMode(_job.getColorSpaceType());
        }
    }

    public void transferJob(SocketAddress socketAddress, String dirPath, final File file,
                            PrintingProtocol protocol, PDLType requestedPDLType, ISnmpManager snmpMgr) {

        // The spool file uses the name stored by beginPage and is always built as PDLType.DIRECT.
        spoolFile = new PrintSpoolFile(socketAddress, dirPath, context_, filename, file, protocol, PDLType.DIRECT);
        if (!isAborted()) {
            if (!spoolFile.openPrinter()) {
                setFail(PrintContext.ErrorCode.PRINTER_CANT_OPEN);
            } else {
                try {
                    Log.i(TAG, "=== spoolFile.transferToPrinter(): Start. ===");
                    // The transfer phase covers 0.6 to 1.0 of overall progress.
                    progress.updateOffsetAndRatio(1.0f - progressRatio_transferData, progressRatio_transferData);
                    boolean bRet = spoolFile.transferToPrinter(progress, snmpMgr);
                    if (!bRet) { // 転送が失敗していれば
                        setFail("ERR_CONTEXT_BRG_CON_TRANSFERTOPRINTER", "");
                    }
                    Log.i(TAG, "=== spoolFile.transferToPrinter(): End. ===");
                } finally {
                    // The printer is closed even when transferToPrinter throws.
                    spoolFile.closePrinter();
                }
            }
        }
        // The spool file is deleted whether the transfer succeeded, failed or was skipped because
        // of an abort.
        spoolFile.delete();
        spoolFile = null;
    }

}
