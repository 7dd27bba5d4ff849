/*
 * Holds one print job's settings, copied from a PrintSettings when the job is built, and its list
 * of source files, where each file is one physical page. print runs drawAllPages, which wraps the
 * pages in beginJob/endJob on a PrintContext and draws each page between beginPage and endPage;
 * the context reads the job's getters while it renders. The nested progress classes map each
 * stage's own progress fraction into one overall bar, with page drawing filling the first part and
 * transfer the rest. drawPhysicalPage can overwrite the media type for a page, and the getters
 * then see the last value applied.
 */
package com.elsadex.fb.printlib;

import android.util.Log;

import com.elsadex.fb.printlib.PrintSettings.ColorAdjustment;
import com.elsadex.fb.printlib.PrintSettings.ColorType;
import com.elsadex.fb.printlib.PrintSettings.DuplexType;
import com.elsadex.fb.printlib.PrintSettings.Nup;
import com.elsadex.fb.printlib.PrintSettings.OutputSize;
import com.elsadex.fb.printlib.PrintSettings.PageSize;
import com.elsadex.fb.printlib.PrintSettings.PaperSource;
import com.elsadex.fb.printlib.PrintSettings.PaperType;
import com.elsadex.fb.printlib.PrintSettings.PjlEncryptMethod;
import com.elsadex.fb.printlib.PrintSettings.Punch;
import com.elsadex.fb.printlib.PrintSettings.PunchPosition;
import com.elsadex.fb.printlib.PrintSettings.Range;
import com.elsadex.fb.printlib.pdl.ePrintLanguageType;
import com.elsadex.fb.printlib.pjl.JobClientId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PrintJob {

    private static final String TAG = "PrintUtil.PrintJob";

    /**
     * Splits one overall bar into a page-drawing band [0, 1 - ratioTransfer] and a transfer band
     * [1 - ratioTransfer, 1]. For example, with ratioTransfer 0.4, page progress 0.5 becomes 0.3,
     * and transfer progress 0.5 becomes 0.6 + 0.2 = 0.8. Subclasses supply setProgress and
     * cancellation.
     */
    public abstract static class Progress {
        private static final boolean USE_SECONDARY_PROGRESS = false;
        private float _ratioPhysicalPages;
        /**
         * Width of one page inside the page band, in page-band units. It stays 0 until
         * startPhysicalPagesProgress runs, so in-page progress adds nothing before then.
         */
        private float _ratioAPhysicalPage;
        /**
         * Start of the current page, as last passed to setPhysicalPagesProgress; in-page progress
         * is added on top of it.
         */
        private float _offsetPhysicalPages;
        private float _ratioTransfer;

        public Progress(float ratioTransfer, float ratioDRC) {
            _ratioPhysicalPages = (1 - ratioTransfer);
            _ratioTransfer = ratioTransfer;
        }

        public abstract boolean isCancelled();

        /**
         * Passes the value straight to setProgress without scaling it into a band.
         */
        public void setDocumentProgress(float progress) {
            setProgress(progress);
        }

        /**
         * Call this at the start of each page, before that page's in-page updates, because the
         * value becomes the base that setRawProgressInPhysicalPage adds to.
         */
        public void setPhysicalPagesProgress(float progress) {
            setRawPhysicalPagesProgress(progress);
            _offsetPhysicalPages = progress;
        }

        protected void setRawPhysicalPagesProgress(float progress) {
            setProgress(progress * _ratioPhysicalPages);
        }

        protected void setRawTransferProgress(float progress) {
            setProgress(_ratioPhysicalPages + progress * _ratioTransfer);
        }

        /**
         * Example: with 4 pages, page index 2 has offset 0.5 and ratio 0.25, so in-page progress
         * 0.5 gives 0.625 of the page band, which is then scaled by the band width.
         */
        protected void setRawProgressInPhysicalPage(float progress) {
            setRawPhysicalPagesProgress(_offsetPhysicalPages + progress * _ratioAPhysicalPage);
        }

        public void setTransferProgress(float progress) {
            setRawTransferProgress(progress);
        }

        protected abstract void setProgress(float progress);
        protected abstract void setSecondaryProgress(float progress);

        /**
         * pagesN must be positive; drawAllPages calls this only after checking that.
         */
        public void startPhysicalPagesProgress(int pagesN) {
            _ratioAPhysicalPage = 1.f / pagesN;
        }

    }

    /**
     * Maps a transfer stage's own 0..1 progress into a sub-range of the transfer input. With a
     * null Progress it reports not cancelled and ignores updates.
     */
    public static class TransferProgress implements com.elsadex.fb.printlib.Progress {

        private Progress _progress;
        private float _ratio;
        private float _offset;

        public TransferProgress(Progress progress, float offset, float ratio) {
            _progress = progress;
            _offset = offset;
            _ratio = ratio;
        }
        /**
         * The defaults cover the upper 70% of the transfer input, from 0.3 to 1.0, so progress 0.5
         * becomes 0.65, which the outer Progress then places in its transfer band. PutPageProgress
         * covers the range from 0 to 0.3.
         */
        public TransferProgress(Progress progress) {
            _progress = progress;
            _offset = 0.3f;
            _ratio = 0.7f;
        }

        @Override
        public boolean isCancelled() {
            return _progress == null ? false : _progress.isCancelled();
        }

        @Override
        public void setProgress(float progress) {
            if (_progress == null) return;
            _progress.setTransferProgress(_offset + progress * _ratio);
        }

    }

    /**
     * Maps its progress into the lower 30% of the transfer input (0 to 0.3), the part below where
     * a default TransferProgress begins.
     */
    public static class PutPageProgress implements com.elsadex.fb.printlib.Progress {

        private Progress _progress;
        private float _ratio;
        private float _offset;

        public PutPageProgress(Progress progress) {
            _progress = progress;
            _offset = 0.0f;
            _ratio = 0.3f;
        }

        @Override
        public boolean isCancelled() {
            return _progress == null ? false : _progress.isCancelled();
        }

        @Override
        public void setProgress(float progress) {
            if (_progress == null) return;
            _progress.setTransferProgress(_offset + progress * _ratio);
        }

    }

    /**
     * Routes progress through setDocumentProgress, so the value goes to the overall bar without
     * band scaling. With the initial offset 3.0 and ratio 0, every update reports 3.0 until
     * updateOffsetAndRatio supplies new values.
     */
    public static class PutContentsBrigdeProgress implements com.elsadex.fb.printlib.Progress {

        private Progress _progress;
        private float _ratio;
        private float _offset;

        public PutContentsBrigdeProgress(Progress progress) {
            _progress = progress;
            _offset = 3.0f;
            _ratio = 0.0f;
        }

        public float getOffset() {
            return _offset;
        }

        public float getRatio() {
            return _ratio;
        }

        @Override
        public boolean isCancelled() {
            return _progress == null ? false : _progress.isCancelled();
        }

        @Override
        public void setProgress(float progress) {
            if (_progress == null) return;
            _progress.setDocumentProgress(_offset + progress * _ratio);
        }

        public void updateOffsetAndRatio(float offset, float ratio) {
            _offset = offset;
            _ratio = ratio;
        }

    }

    /**
     * Unprintable border on each side, in page units. It is replaced with zero margins when the
     * settings turn off margin drawing, and together with _printMargin it defines getPrintFrame.
     */
    private Margins _unprintableSize = new Margins(12, 12, 12, 12);
    /**
     * Starts at zero on every side, and no code here changes it, so here only _unprintableSize
     * moves the print frame.
     */
    private final Margins _printMargin = new Margins(0, 0, 0, 0);

    private ColorType _colorSpaceType;
    private DuplexType _duplexSimplex;
    private OutputSize _mediaType;
    /**
     * Per-page media overrides, indexed like the source files and applied in drawPhysicalPage.
     */
    private List<OutputSize> _mediaTypeForEachImage;
    private Nup _nUpType;
    private PageSize _pageSize;
    private int _pageCopies;
    private PaperSource _printTrayType;
    private PaperType _printPaperType;
    private boolean _staple;
    private Range _printRangeType;
    private int _printRangeStart;
    private int _printRangeEnd;
    private boolean _enableCollate;
    private ColorAdjustment _colorAdjustment;
    private Punch _punch;
    private PunchPosition _punchPosition;
    private boolean _shouldPaperSizeInfoHidden;
    private String _alternateJobName;
    private PjlEncryptMethod _pjlEncryptMethod;
    private final JobClientId _jobClientId;
    private boolean _enableAuthInfo;
    private String _userID;
    private String _password;
    private String _domain;
    private String _accountID;
    private String _authID;
    private String _authPassword;
    private ePrintLanguageType _printLanguageType;
    String _url = "";
    /**
     * Logical page count for job info, already multiplied by copies when collation is on (see
     * setLogicalPageCountForJobInfo).
     */
    private int logicalPageCountForJobInfo;
    private int physicalPageCountForJobInfo;
    private ArrayList<String> pageInfo;

    /**
     * One file per physical page. Its size is the page count that drawAllPages and getSheetCount
     * use.
     */
    private List<File> _sourceFiles;

    public PrintJob(List<File> sourceFiles, PrintSettings settings) {
        this._colorSpaceType = settings.getColorType();
        this._duplexSimplex = settings.getDuplexType();
        this._mediaType = settings.getOutputSize();
        this._mediaTypeForEachImage = settings.getOutputSizeForEachImage();
        this._nUpType = settings.getNup();
        this._pageSize = settings.getPageSize();
        this._pageCopies = settings.getCopies();
        this._printTrayType = settings.getSource();
        this._printPaperType = settings.getPaperType();
        this._staple = settings.isStapling();
        this._printRangeType = settings.getRange();
        this._printRangeStart = settings.getRangeFrom();
        this._printRangeEnd = settings.getRangeTo();
        this._enableCollate = settings.isCollate();
        this._colorAdjustment = settings.getColorAdjustment();
        this._punch = settings.getPunch();
        this._punchPosition = settings.getPunchPosition();
        this._shouldPaperSizeInfoHidden = settings.shouldPaperSizeInfoHidden();
        this._alternateJobName = settings.getAlternateJobName();
        this._pjlEncryptMethod = settings.getPjlEncryptMethod();
        this._jobClientId = settings.getJobClientId();
        // Accounting credentials are copied only when the settings carry an accounting object.
        // Otherwise the credential fields stay null and auth info is off.
        if (settings.getAccounting() != null) {
            this._enableAuthInfo = true;
            this._userID = settings.getAccounting().getUserId();
            this._password = settings.getAccounting().getPasscodeForUserId();
            this._domain = settings.getAccounting().getDomainName();
            this._accountID = settings.getAccounting().getAccountId();
            this._authID = settings.getAccounting().getBillingId();
            this._authPassword = settings.getAccounting().getPasscodeForBillingId();
        } else {
            this._enableAuthInfo = false;
        }
        if (!settings.isDrawingMargin()) {
            this._unprintableSize = new Margins(0.0f, 0.0f, 0.0f, 0.0f);
        }
        // The language always starts as PCL; setJobLanguageType can change it later.
        this._printLanguageType = ePrintLanguageType.PCL;
        // This must run after _enableCollate and _pageCopies are set above, because the setter
        // multiplies by copies when collation is on. Moved earlier, it would store the count
        // without copies.
        setLogicalPageCountForJobInfo(settings.getLogicalPageNum());

        this._sourceFiles = sourceFiles;

    }

    private boolean isCollateEnable() {
        return this._enableCollate;
    }

    protected void drawAllPages(PrintContext printContext) {

        final int pagesN = getPhysicalPageCount();
        // With no source files the method returns here, before beginJob, so the context sees no
        // job at all.
        if (pagesN <= 0) return;

        // endJob is reached only after a successful beginJob.
        if (!printContext.beginJob(this)) return;

        Progress progress = printContext.startProgress();
        // startProgress may return null; the loop then draws pages with no progress updates and no
        // cancellation checks.
        if (progress != null) progress.startPhysicalPagesProgress(pagesN);

        for (int i = 0; i < pagesN; i++) {
            if (progress != null) {
                // Cancellation is checked here before each page starts; the context's abort flag
                // is checked after each page.
                if (progress.isCancelled()) break;
                progress.setPhysicalPagesProgress(((float) i) / pagesN);
            }
            drawPhysicalPage(printContext, i, progress);
            if (printContext.isAborted()) break;
        }

        // The bar is completed whenever the context does not report an abort, which includes
        // leaving the loop through cancellation.
        if (!printContext.isAborted() && progress != null) progress.setPhysicalPagesProgress(1);

        // Also runs after a cancel or abort, closing the job that beginJob opened.
        printContext.endJob(this);
    }


    public void drawPhysicalPage(PrintContext printContext, final int pageIndex, final Progress progress) {
        // A per-page media override applies only when the list has an entry for this index, the
        // page's source file has an image or raw extension, and N-up is off; pageIndex must also
        // be a valid source-file index. The override is written into _mediaType and stays there,
        // so later pages with no override keep this media.
        if (_mediaTypeForEachImage != null && _mediaTypeForEachImage.size() > pageIndex) {
            OutputSize media = _mediaTypeForEachImage.get(pageIndex);
            String extension = Util.getExtensionFromFile(_sourceFiles.get(pageIndex));
            if ((Util.isImageExtension(extension) || Util.isRawExtension(extension))
                    && _nUpType == PrintSettings.Nup.NONE) {
                _mediaType = media;
            }
        }
        // On failure the page is skipped without calling endPage.
        if (!printContext.beginPage(this)) {
            Log.v(TAG, "drawPhysicalPage: printContext.beginPage() failed.");
            return;
        }

        // The wrapper feeds the page's own 0..1 progress into this page's slot in the page band
        // and passes cancellation through from the job progress. With no job progress it never
        // reports cancelled.
        printContext.drawPage(this, pageIndex, new com.elsadex.fb.printlib.Progress() {

            @Override
            public boolean isCancelled() {
                return progress == null ? false : progress.isCancelled();
            }

            @Override
            public void setProgress(float p) {
                if (progress == null) return;
                progress.setRawProgressInPhysicalPage(p);
            }
        });
        printContext.endPage(this);
    }


    public boolean enableAuthInfo() {
        return _enableAuthInfo;
    }

    public String getAccountID() {
        return _accountID;
    }

    public String getAlternateJobName() {
        return _alternateJobName;
    }

    public String getAuthID() {
        return _authID;
    }

    public String getAuthPassword() {
        return _authPassword;
    }

    public ColorAdjustment getColorAdjustment() {
        return _colorAdjustment;
    }

    public ColorType getColorSpaceType() {
        return _colorSpaceType;
    }

    public String getDomain() {
        return _domain;
    }

    public DuplexType getDuplexSimplex() {
        return _duplexSimplex;
    }

    JobClientId getJobClientId() {
        return _jobClientId;
    }

    public String getJobFileName() {
        return getAlternateJobName();
    }

    public int getLogicalPageCountForJobInfo() {
        return logicalPageCountForJobInfo;
    }

    /**
     * The size follows the current _mediaType, which drawPhysicalPage may have replaced.
     */
    public CGSize getMediaSize() {
        return MediaSize.getSize(getMediaType());
    }

    public OutputSize getMediaType() {
        return this._mediaType;
    }

    public Nup getNUpType() {
        return _nUpType;
    }

    public int getPageCopies() {
        return _pageCopies;
    }

    /**
     * Returns the stored list itself, or null when none was set; both branches return the same
     * field.
     */
    public ArrayList<String> getPageInfo() {
        if (pageInfo == null) {
            return null;
        } else {
            return pageInfo;
        }
    }

    public PageSize getPageSize() {
        return _pageSize;
    }

    public String getPassword() {
        return _password;
    }

    public int getPhysicalPageCount() {
        return _sourceFiles.size();
    }

    public int getPhysicalPageCountForJobInfo() {
        return physicalPageCountForJobInfo;
    }

    public PjlEncryptMethod getPjlEncryptMethod() {
        return _pjlEncryptMethod;
    }

    /**
     * Insets the page by the unprintable border plus the print margin on each side. Example: a 600
     * by 800 page with 12 on every side and a zero margin gives origin (12, 12) and size 576 by
     * 776.
     */
    public CGRect getPrintFrame(CGSize pageSize) {
        return CGRect.Make(
                _unprintableSize.left + _printMargin.left,
                _unprintableSize.top + _printMargin.top,
                pageSize.width - (_unprintableSize.left + _printMargin.left + _unprintableSize.right + _printMargin.right),
                pageSize.height - (_unprintableSize.top + _printMargin.top + _unprintableSize.bottom + _printMargin.bottom)
        );
    }

    public ePrintLanguageType getPrintJobLanguageType() {
        return _printLanguageType;
    }

    public PaperType getPrintPaperType() {
        return this._printPaperType;
    }

    public int getPrintRangeEnd() {
        return this._printRangeEnd;
    }

    public int getPrintRangeStart() {
        return this._printRangeStart;
    }

    public Range getPrintRangeType() {
        return this._printRangeType;
    }

    public PaperSource getPrintTrayType() {
        return _printTrayType;
    }

    public Punch getPunch() {
        return _punch;
    }

    public PunchPosition getPunchPosition() {
        return _punchPosition;
    }

    /**
     * Any duplex type other than SIMPLEX counts two pages per sheet, rounded up. For example, 5
     * pages with 2 copies give (2 + 1) * 2 = 6 sheets, against 10 in simplex.
     */
    public int getSheetCount() {
        if (getDuplexSimplex() == DuplexType.SIMPLEX) {
            return getPhysicalPageCount() * getPageCopies();
        } else {
            int physicalPageCount = getPhysicalPageCount();
            return (physicalPageCount / 2 + physicalPageCount % 2) * getPageCopies();
        }
    }

    public List<File> getSourceFiles() {
        return _sourceFiles;
    }

    public String getURL() {
        return _url;
    }

    public String getUserID() {
        return _userID;
    }

    public boolean isCollateOn() {
        return isCollateEnable();
    }

    public boolean isStapleEnabled() {
        return _staple;
    }

    public void print(PrintContext printContext) {
        drawAllPages(printContext);
    }

    public void setAccountID(String accountID) {
        this._accountID = accountID;
    }

    public void setAuthID(String authID) {
        this._authID = authID;
    }

    public void setAuthPassword(String password) {
        this._authPassword = password;
    }

    public void setCollateEnable(boolean enable) {
        this._enableCollate = enable;
    }

    public void setColorAdjustment(ColorAdjustment colorAdjustment) {
        this._colorAdjustment = colorAdjustment;
    }

    public void setColorSpaceType(ColorType colorSpaceType) {
        this._colorSpaceType = colorSpaceType;
    }

    public void setDomain(String domain) {
        this._domain = domain;
    }

    public void setDuplexSimplex(DuplexType duplexSimplex) {
        this._duplexSimplex = duplexSimplex;
    }

    public void setEnableAuthInfo(boolean enableAuthInfo) {
        this._enableAuthInfo = enableAuthInfo;
    }

    public void setJobLanguageType(ePrintLanguageType type) {
        this._printLanguageType = type;
    }

    /**
     * Copies are applied once, at the time of the call; changing copies or collation later does
     * not update the stored value. For example, 5 logical pages with 3 copies and collation give
     * 15.
     */
    public void setLogicalPageCountForJobInfo(int logicalPageCountForJobInfo) {
        this.logicalPageCountForJobInfo = logicalPageCountForJobInfo;

        if (isCollateOn()) {
            this.logicalPageCountForJobInfo *= getPageCopies();
        }
    }

    public void setMediaType(OutputSize _mediaType) {
        this._mediaType = _mediaType;
    }

    public void setNUpType(Nup nUpType) {
        _nUpType = nUpType;
    }

    public void setPageCopies(int pageCopies) {
        this._pageCopies = pageCopies;
    }

    public void setPageInfo(ArrayList<String> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setPageSize(PageSize pageSize) {
        this._pageSize = pageSize;
    }

    public void setPassword(String password) {
        this._password = password;
    }

    public void setPhysicalPageCountForJobInfo(int physicalPageCountForJobInfo) {
        this.physicalPageCountForJobInfo = physicalPageCountForJobInfo;
    }

    public void setPrintPaperType(PaperType paperType) {
        this._printPaperType = paperType;
    }

    public void setPrintRangeEnd(int printRangeEnd) {
        this._printRangeEnd = printRangeEnd;
    }

    public void setPrintRangeStart(int printRangeStart) {
        this._printRangeStart = printRangeStart;
    }

    public void setPrintRangeType(Range printRangeType) {
        this._printRangeType = printRangeType;
    }

    public void setPrintTrayType(PaperSource printTrayType) {
        this._printTrayType = printTrayType;
    }

    public void setStapleType(boolean staple) {
        _staple = staple;
    }

    public void setURL(String url) {
        _url = url;
    }

    public void setUserID(String userID) {
        this._userID = userID;
    }

    public boolean shouldPaperSizeInfoHidden() {
        return _shouldPaperSizeInfoHidden;
    }
}
