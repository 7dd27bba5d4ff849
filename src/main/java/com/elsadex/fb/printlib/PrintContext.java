/*
 * Drives one print job from collected page data to output through hooks that subclasses supply.
 * Rendering adds PageData objects through addPage. endJob then writes the job header, a session,
 * the pages (once, or once per collated copy, with blank pages padding duplex jobs), the session
 * end and the trailer, and finally destroys and clears the pages. Failure and cancellation meet in
 * isAborted: errorCode_ holds the local error state, an optional PrintController supplies cancel
 * and pause, and _Progress relays progress to that controller.
 */
package com.elsadex.fb.printlib;

import com.elsadex.fb.printlib.snmp.ISnmpManager;

import java.io.File;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

abstract class PrintContext {
    private static final String TAG = "PrintUtil.PrintContext";
    private ErrorCode errorCode_;
    private PrintJob.Progress progress_;
    protected File tempDir;
    protected List<PageData> pages;
    /**
     * Set only by setFail(String, String); clearFail and beginJob reset errorCode_ but leave these
     * two strings.
     */
    private String mDetailErrorCode = "";
    private String mDescription = "";
    /**
     * _Progress reads this once in its constructor, so a later setTransferProgressRatio affects
     * only progress objects created after it.
     */
    private float mTransferProgressRatio;
    private PrintController printController_;

    /**
     * finalize calls destroy, and endJob also calls destroy on every page, so implementations must
     * tolerate destroy running twice. A false return from put makes endJob fail the job.
     */
    protected abstract class PageData {
        public abstract void destroy();

        public abstract boolean put(PrintJob printJob, Progress progress);

        @Override
        protected void finalize() throws Throwable {
            destroy();
        }
    }

    public enum ErrorCode {
        NO_ERROR,
        PRINT_ERROR,
        PRINTER_CANT_OPEN
    }

    /**
     * Created by startProgress with the current transfer ratio and the fixed 0.9 post-process
     * ratio; without a controller, progress updates are dropped.
     */
    protected class _Progress extends PrintJob.Progress {
        public _Progress() {
            super(PrintContext.this.getTransferProgressRatio(), PrintContext.this.getPagePostProcessProgressRatio());
        }

        @Override
        public boolean isCancelled() {
            // Block while the controller is paused.
            while (PrintContext.isContextPaused(PrintContext.this)) {
                // Polls once a second and checks only isPaused, so a cancel made during a pause is
                // reported only after the pause ends.
                Util.sleep(1000);
            }
            return PrintContext.this.isCancelled();
        }

        @Override
        protected void setSecondaryProgress(float fp) {
            if (PrintContext.peekPrintController(PrintContext.this) != null) {
                PrintContext.peekPrintController(PrintContext.this).setSecondaryProgress(fp);
            }
        }

        @Override
        protected void setProgress(float fp) {
            if (PrintContext.peekPrintController(PrintContext.this) != null) {
                PrintContext.peekPrintController(PrintContext.this).setProgress(fp);
            }
        }
    }

    static PrintController peekPrintController(PrintContext pc) {
        return pc.printController_;
    }

    static boolean isContextPaused(PrintContext pc) {
        return pc.isPaused();
    }

    private boolean isPaused() {
        if (this.printController_ == null) {
            return false;
        }
        return this.printController_.isPaused();
    }

    public PrintContext() {
        this.errorCode_ = ErrorCode.NO_ERROR;
        this.mTransferProgressRatio = 0.0f;
        this.pages = new ArrayList();
    }

    public PrintContext(PrintController printController) {
        this.errorCode_ = ErrorCode.NO_ERROR;
        this.mTransferProgressRatio = 0.0f;
        this.pages = new ArrayList();
        this.printController_ = printController;
    }

    protected boolean isCancelled() {
        if (this.printController_ == null) {
            return false;
        }
        return this.printController_.isCancelled();
    }

    public void setFail(String errorCode, String description) {
        this.mDetailErrorCode = errorCode;
        this.mDescription = description;
        setFail(ErrorCode.PRINT_ERROR);
    }

    /**
     * True for any error or cancel, while isFailed is true only for an error without a cancel;
     * e.g. PRINT_ERROR with a cancelled controller counts as aborted but not failed.
     */
    public boolean isAborted() {
        return this.errorCode_ != ErrorCode.NO_ERROR || isCancelled();
    }

    public boolean isFailed() {
        return (this.errorCode_ == ErrorCode.NO_ERROR || isCancelled()) ? false : true;
    }

    protected float getTransferProgressRatio() {
        return this.mTransferProgressRatio;
    }

    protected float getPagePostProcessProgressRatio() {
        return 0.9f;
    }

    protected void setTransferProgressRatio(float dTransferProgress) {
        this.mTransferProgressRatio = dTransferProgress;
    }

    public PrintJob.Progress startProgress() {
        this.progress_ = new _Progress();
        return this.progress_;
    }

    public PrintJob.Progress getProgress() {
        return this.progress_;
    }

    public void clearFail() {
        this.errorCode_ = ErrorCode.NO_ERROR;
    }

    public void setFail(ErrorCode errorCode) {
        this.errorCode_ = errorCode;
    }

    public ErrorCode getErrorCode() {
        return this.errorCode_;
    }

    public String getDetailErrorCode() {
        return this.mDetailErrorCode;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public PrintController getPrintController() {
        return this.printController_;
    }

    /**
     * Does nothing here; PrintContextWithSpooling sends the spooled data.
     */
    public void transferJob(SocketAddress saConfig, String sPrinterName, File boundary, PrintingProtocol protocol, PDLType sendDataType, ISnmpManager snmpManager) {
    }

    /**
     * Clears only errorCode_, so a context reused for another job starts out unfailed.
     */
    public boolean beginJob(PrintJob job) {
        clearFail();
        return true;
    }

    protected void addPage(PageData pageData) {
        this.pages.add(pageData);
    }

    public boolean beginPage(PrintJob job) {
        return true;
    }

    public void drawPage(PrintJob job, int pageIndex, Progress progress) {
    }

    public void endPage(PrintJob job) {
    }

    public void endJob(PrintJob job) {
        FFPJLWriter pw;
        // A job already aborted skips all output but still reaches the page cleanup at the end.
        if (!isAborted()) {
            putJobHeader(job);
            if (!isAborted()) {
                ArrayList<String> pageInfo = new ArrayList();
                // The writer gets a null stream and only builds the two info strings; every
                // included page gets the same string, and every blank gets the empty one.
                pw = new FFPJLWriter(null);
                String sPageInfo = pw.createPageInfo(job);
                String sEmptyPageInfo = pw.createEmptyPageInfo(job);
                // Wraps getProgress(), which is null if startProgress was never called.
                PrintJob.PutPageProgress putPageProgress = new PrintJob.PutPageProgress(getProgress());
                int _nPhysicalPages = 1;
                // Without collation the pages go out once; with it the whole set repeats
                // getPageCopies() times.
                if (job.isCollateOn()) {
                    _nPhysicalPages = job.getPageCopies();
                }
                int _nUniqueSheets = job.getPhysicalPageCount();
                // Each put gets an equal slice of progress; e.g. 3 pages with 2 copies give 1/6
                // each, and the fifth put (j = 4) starts at 4/6. With no pages this is Infinity,
                // but the loop then puts nothing.
                float dProgressPerPage = (1.0f / ((float) (this.pages.size() * _nPhysicalPages)));
                putBeginSession(job);
                int _nIncludePageSheets = 0;
                int j = 0;
                for (int i = 0; i < _nPhysicalPages; i++) {
                    for (PageData page : this.pages) {
                        int j2 = j + 1;
                        // A failed put marks the job failed and stops the inner loop, and the
                        // isAborted check below then ends the outer loop. j counts attempts, while
                        // _nIncludePageSheets counts only pages put successfully.
                        if (!page.put(job, new PartialProgress(putPageProgress, ((float) j) * dProgressPerPage, dProgressPerPage))) {
                            setFail("ERR_PRINT_CON_PAGEDATAPUT", "");
                            j = j2;
                            break;
                        }
                        _nIncludePageSheets++;
                        pageInfo.add(sPageInfo);
                        j = j2;
                    }
                    if (isAborted()) {
                        break;
                    }
                    // Pad an odd page count with a blank page when printing duplex.
                    if (!(job.getDuplexSimplex() == PrintSettings.DuplexType.SIMPLEX || _nUniqueSheets % 2 == 0)) {
                        // The parity test uses getPhysicalPageCount, not pages.size(). The blank
                        // adds empty page info but is not counted in _nIncludePageSheets; e.g.
                        // duplex with 3 sheets and 2 collated copies adds a blank after each copy.
                        putBlankPage(job);
                        pageInfo.add(sEmptyPageInfo);
                    }
                }
                // Reached even when a page failed mid-loop, so the session end and trailer are
                // still written and the counts cover only the pages written.
                job.setPhysicalPageCountForJobInfo(_nIncludePageSheets);
                job.setPageInfo(pageInfo);
                putEndSession(job);
                putJobTrailer(job);
            }
        }
        // Runs whether or not anything was written, so page resources are always released and the
        // list is empty for the next job.
        for (PageData pageData : this.pages) {
            pageData.destroy();
        }
        this.pages.clear();
    }

    protected abstract void putBeginSession(PrintJob printJob);

    protected abstract void putEndSession(PrintJob printJob);

    protected abstract void putBlankPage(PrintJob printJob);

    protected abstract void putJobHeader(PrintJob printJob);

    protected abstract void putJobTrailer(PrintJob printJob);

}
