/*
 * Keeps one print job's options, partly in the wrapped settings object and partly in fields of its
 * own, and lays out how many source pages share each sheet and where each one goes. Changes that
 * affect the layout set a dirty flag, and computeLayout rebuilds rows, columns, cell size and
 * rotation only while that flag is set. It then posts a layout request to listeners on the main
 * thread. composeSheet and getPageIndexAt use the same cell rectangles, one to draw a sheet and
 * one to map a touch point back to a page. The build methods turn the options into the print
 * library's PrintSettings, adding accounting data from preferences and a job client id.
 * ProgressTracker and ProgressAdapter scale progress through nested page and step ranges.
 */
package app.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elsadex.fb.printlib.Accounting;
import com.elsadex.fb.printlib.PrintSettings;
import com.elsadex.fb.printlib.SizeMeasurer;
import com.elsadex.fb.printlib.pjl.JobClientId;
import com.elsadex.fb.printutility.PrinterIdCodec;
import com.elsadex.fb.printutility.printer.PrinterRegisterResult;
import com.elsadex.fb.printutility.qb.parameter.ImageSize;
import com.elsadex.fb.printutility.qb.parameter.MediaSize;
import com.elsadex.fb.printutility.qb.parameter.NupLayout;
import com.elsadex.fb.printutility.qb.parameter.PageOrientation;
import com.elsadex.fb.printutility.qb.parameter.PageScaling;
import com.elsadex.fb.printutility.qb.parameter.PaperTray;
import com.elsadex.fb.printutility.qb.parameter.PaperType;
import com.elsadex.fb.printutility.qb.parameter.PrintRange;
import com.elsadex.fb.printutility.qb.parameter.PunchPosition;
import com.elsadex.fb.printutility.qb.parameter.PunchType;
import com.elsadex.fb.printutility.qb.parameter.StapleType;
import com.elsadex.fb.printutility.qb.parameter.ColorMode2;
import com.elsadex.fb.printutility.qb.parameter.CollateMode;
import com.elsadex.fb.printutility.qb.parameter.DuplexMode;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import app.printstatus.PrinterStatusChecker;
import app.prefs.AppPreferences;
import app.registry.ComponentRegistry;
import print.job.JobClientFactory;
import document.DocumentFormat;
import document.DocumentType;
import source.FileType;
import app.options.PaperSizeSetting;
import source.PrintSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the print job settings, lays out the pages of a sheet and builds the
 * settings passed to the print library. Observers are notified of layout changes.
 */
public class PrintJob2 {

    /**
     * Gap, in layout units, left between neighbouring cells both across and down; cell sizes
     * subtract it once per inner gap.
     */
    private static final float SPACING = 10.0f;
    /**
     * Page source that supplies page count, exclusion, orientation and drawing. Several methods
     * dereference it without a null check, so they need it to be set first.
     */
    private PageSource layout;
    /**
     * Paper size in layout orientation: equal to paperSize, or transposed when the layout is
     * rotated.
     */
    private SizeF layoutSize;
    private SizeF paperSize;
    private BoundsRect printArea;
    /**
     * Print area moved into layoutSize coordinates; cells are placed inside it.
     */
    private BoundsRect contentRect;
    private SizeF cellSize;
    /**
     * True when the halving in computeLayout ended with a cell whose orientation differs from the
     * print area, so the sheet is laid out turned by a quarter and rows and columns are swapped.
     */
    private boolean rotated;
    private int rows;
    private int columns;
    /**
     * Equal to columns times rows. It stays 0 until a layout has been computed, and getSheetCount
     * divides by it.
     */
    private int pagesPerSheet;
    private PrinterRegisterResult printer = null;
    private String printerName = "";
    private int startPage = 0;
    private int logicalPageNum;
    /**
     * A set, so adding the same listener twice still calls it once per notification.
     */
    private HashSet<LayoutListener> listeners = new HashSet<>();
    private DocumentType contentType;
    private FileType colorModeSetting = FileType.Unknown;
    private PrintSource mediaTypeSetting = PrintSource.Unknown;
    /**
     * Set by the constructor and by every setter that changes a layout-relevant value;
     * computeLayout clears it and does nothing while it is false.
     */
    private boolean dirty;
    /**
     * Bound to the main looper so listener callbacks from computeLayout run on the main thread,
     * whichever thread computed the layout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private DocumentFormat progressSetting = DocumentFormat.Unknown;
    private boolean outputDisabled = false;
    private PrintSettings3 jobSettings;
    private String jobName = "";
    private boolean collate = false;
    private boolean stapling = false;
    private ContentType colorAdjustment;
    /**
     * Fixed at construction from the first settings object; setJobSettings does not replace it.
     */
    private final JobClientId jobClientId;

    private PaperSizeSetting paperSourceSetting = PaperSizeSetting.None;
    private boolean skipBlank = false;
    /**
     * Printer status stored under this name; isSuccess compares it with Ready.
     */
    private PrinterStatusChecker.PrinterStatus pageSetRange = PrinterStatusChecker.PrinterStatus.Undefined;
    private PrinterIdCodec.DiscoveryMethod discoveryState = PrinterIdCodec.DiscoveryMethod.NOT_DISCOVERED;

    public PrintJob2(PrintSettings3 jobSettings) {
        this.jobSettings = jobSettings;
        this.colorAdjustment = ContentType.Photo;
        this.contentType = DocumentType.IMAGE;
        this.colorModeSetting = FileType.Unknown;
        this.dirty = true;
        this.colorModeSetting = FileType.Unknown;
        // Made last because createJobClientId reads the context from the settings just assigned;
        // it may be null when the settings or their context are null.
        this.jobClientId = createJobClientId(jobSettings);
    }

    /**
     * Checks whether the selected image size fits into a single layout cell in either orientation.
     * Automatic image sizing always fits.
     * @param jobSettings the current settings
     * @return true if the image fits into one cell.
     */
    public static boolean isSinglePageAuto(PrintSettings3 jobSettings) {
        // Automatic sizing scales the image to the cell, so no layout is needed for it.
        if (jobSettings.getImageSize() == ImageSize._Auto) {
            return true;
        }

        // A throwaway job built on the same settings starts out dirty, so computeLayout below
        // always runs. It has no listeners, so the posted request reaches no one.
        final PrintJob2 builder = new PrintJob2(jobSettings);
        // Unlike recomputeLayout, the print area here is the frame the measurer reports for the
        // output size, read as x, y, width and height.
        final float[] frame = SizeMeasurer.getPrintFrame(builder.toPrintOutputSize(jobSettings.getOutputPaperSize()));
        builder.computeLayout(builder.getPaperSize(), BoundsRect.of(frame[0], frame[1], frame[2], frame[3]));
        final SizeF sourcePaperSize = builder.getPaperSizeForLayout(false);
        // The photo size fits if it lies within one cell either as given or turned by 90 degrees.
        return SizeF.contains(builder.cellSize, sourcePaperSize) || SizeF.contains(builder.cellSize, SizeF.transpose(sourcePaperSize));
    }

    /**
     * Needs a fresh dirty flag to do anything. It works out how many halvings the N-up setting
     * needs, splits the print area, and then derives rotation, grid, content rectangle and cell
     * size, in that order.
     */
    private void computeLayout(SizeF paperSize, BoundsRect printArea) {
        // Calculates the rectangle for each page placed on a sheet of paper.
        if (!dirty) {
            return;
        }
        dirty = false;
        this.paperSize = paperSize;
        this.printArea = printArea;

        // Number of halvings: 2UP needs 1, 4UP 2, 8UP 3, 16UP 4, 32UP 5; any other value keeps a
        // single cell.
        int split = 0;
        switch (getNupLayout()) {
            case _2UP:
                split++;
                break;
            case _4UP:
                split += 2;
                break;
            case _8UP:
                split += 3;
                break;
            case _16UP:
                split += 4;
                break;
            case _32UP:
                split += 5;
                break;
            default:
                break;
        }

        // Determine the rows and columns for the transformation.
        SizeF imageSize = new SizeF(this.printArea.size);
        columns = 1;
        rows = 1;
        // Each halving cuts the side that is currently longer, judged by whether the piece is
        // portrait. For a 200×300 area at 4UP: portrait, so the height is halved to 200×150 with 2
        // rows; now landscape, so the width is halved to 100×150 with 2 columns.
        while (split > 0) {
            if (SizeF.isPortraitSize(imageSize)) {
                imageSize.height /= 2;
                rows *= 2;
            } else {
                imageSize.width /= 2;
                columns *= 2;
            }
            split--;
        }

        // At 2UP the same 200×300 area halves once to a landscape 200×150. That differs from the
        // portrait area, so the layout is rotated and the 2 rows become 1 row of 2 columns.
        rotated = SizeF.isPortraitSize(this.printArea.size) != SizeF.isPortraitSize(imageSize);
        if (rotated) {
            // flip the rows and columns
            int temp = columns;
            columns = rows;
            rows = temp;
        }

        pagesPerSheet = columns * rows;
        layoutSize = new SizeF(this.paperSize);
        contentRect = new BoundsRect(this.printArea);
        if (rotated) {
            layoutSize = SizeF.transpose(layoutSize);
            // Turns the print area a quarter turn into the transposed sheet: the new x is the old
            // y, the new y is measured from the far edge, and width and height swap. For paper
            // 210×297 with an area at (10,20) of 190×257, the result is (20, 210−(10+190)=10)
            // sized 257×190.
            contentRect = BoundsRect.of(contentRect.position.y, layoutSize.height - (contentRect.position.x + contentRect.size.width), contentRect.size.height, contentRect.size.width);
        }
        // Each cell gets an equal share after the gaps are removed. Continuing the example with 2
        // columns and 1 row: width (257−10)/2 = 123.5 and height 190.
        cellSize = SizeF.of((contentRect.size.width - SPACING * (columns - 1)) / columns,
                (contentRect.size.height - SPACING * (rows - 1)) / rows);

        // Keeps the page source's page size in step with the new cell size before listeners are
        // told.
        if (layout != null) {
            layout.setPaperSize(cellSize);
        }

        // Posted instead of called directly, so listeners run later on the main thread and may
        // read the finished layout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyLayoutRequested();
            }
        });
    }

    /**
     * With a page source, its printable count is returned. Without one, the count comes from the
     * stored startPage and the range settings.
     */
    public int getPageCount() {
        if (layout != null) {
            return layout.getPrintablePageCount();
        }

        int count;
        if (getRangeMode() == PrintRange._All) {
            // For an all-pages range with no page source, startPage serves as the page total.
            count = startPage;
        } else {
            int from = getRangeFrom();
            int to = getRangeTo();
            // The range end is capped at startPage. With startPage 10, from 3 and to 15 the count
            // is 10−3+1 = 8; with to 6 it is 6−3+1 = 4. A negative result is reported as 0.
            if (to > startPage) {
                count = startPage - from + 1;
            } else {
                count = to - from + 1;
            }
        }
        return count < 0 ? 0 : count;
    }

    public int getLogicalPageNum() {
        return logicalPageNum;
    }

    public int getPagesPerSheet() {
        return pagesPerSheet;
    }

    /**
     * Rounds up: 7 pages at 4 per sheet give (7+3)/4 = 2 sheets. A layout must have been computed
     * first so pagesPerSheet is not 0.
     */
    public int getSheetCount() {
        int pageCount = getPageCount() + pagesPerSheet - 1;
        return pageCount / pagesPerSheet;
    }

    public int getCopies() {
        return jobSettings.getCopies();
    }

    /**
     * The settings store copies as text, so the number is converted with String.valueOf.
     */
    public void setCopies(int copies) {
        jobSettings.setCopies(String.valueOf(copies));
    }

    /**
     * Uses the whole paper, from the origin, as the print area. It only has an effect when
     * something has marked the layout dirty.
     */
    public void recomputeLayout() {
        SizeF paperSize = getPaperSize();
        computeLayout(paperSize, BoundsRect.of(0.0f, 0.0f, paperSize.width, paperSize.height));
    }

    /**
     * Cells fill left to right, then top to bottom, and the index wraps per sheet. With 2×2 cells,
     * page 6 is cell 2, so column 0 and row 1, one cell height plus SPACING below the content top.
     */
    public BoundsRect getCellRect(int pageIndex) {
        int idx = pageIndex % pagesPerSheet;
        int x = idx % columns;
        int y = (idx / columns) % rows;

        return BoundsRect.of(contentRect.position.x + x * (cellSize.width + SPACING),
                contentRect.position.y + y * (cellSize.height + SPACING),
                cellSize.width, cellSize.height);
    }

    public boolean isRotated() {
        return rotated;
    }

    public void addListener(LayoutListener listener) {
        listeners.add(listener);
    }

    /**
     * Size a page is fitted to. For automatic sizing it is the cell itself, turned to portrait
     * only when requested for layout and the cell is landscape. For a fixed size it is the photo
     * size, turned to landscape only when requested for paper and the cell is landscape.
     */
    public SizeF getPaperSizeForLayout(boolean forPaper) {
        final boolean portraitLayout = SizeF.isPortraitSize(cellSize);
        SizeF size;
        switch (getImageSize()) {
            case _Auto:
                if (!forPaper && !portraitLayout) {
                    size = SizeF.of(cellSize.height, cellSize.width);
                } else {
                    size = new SizeF(cellSize);
                }
                break;
            default:
                final SizeF pSize = PaperSizes.getPhotoSize(getImageSize());
                if (forPaper && !portraitLayout) {
                    size = SizeF.of(pSize.height, pSize.width);
                } else {
                    size = pSize;
                }
                break;
        }

        return size;
    }

    /**
     * Copies only the true case: when the source outputs at the same size as its paper, both jobs
     * get the flag. Otherwise neither flag is changed.
     */
    public void copySameAsPaperSize(PrintJob2 source) {
        if (source.getOutputSizeSetting() == MediaSize._SameAsPaperSize) {
            sameAsPaperSize = true;
            source.setSameAsPaperSize(true);
        }
    }

    public SizeF getPaperSize() {
        SizeF size = PaperSizes.getPaperSize(getOutputSizeSetting());
        PageOrientation orientation = getOrientation();

        // Transposes when the orientation and the paper's own shape disagree. Portrait with a
        // landscape size gives true^false and is turned; Landscape with a portrait size gives
        // false^true and is turned too.
        return orientation == PageOrientation.Portrait ^ SizeF.isPortraitSize(size) ?
                SizeF.transpose(size) : size;
    }

    /**
     * Orientation, colour, duplex, output size, N-up and image size setters mark the layout dirty
     * only when the value really changes. Other setters never do.
     */
    public void setOrientation(PageOrientation orientation) {
        if (jobSettings.getImageOrientation() != orientation) {
            dirty = true;
            jobSettings.setImageOrientation(orientation);
        }
    }

    public void setCollateOn(boolean collateOn) {
        jobSettings.setCollate(collateOn ? CollateMode.On : CollateMode.Off);
    }

    public SizeF getLayoutSize() {
        return new SizeF(layoutSize);
    }

    /**
     * Replacing one source with a different one marks the layout dirty. The first assignment does
     * not, and relies on the dirty state the constructor sets.
     */
    protected void setPageLayout(PageSource layout) {
        if (this.layout != null) {
            if (!this.layout.equals(layout)) {
                dirty = true;
            }
        }
        this.layout = layout;
    }

    /**
     * Called synchronously, unlike the layout request, which computeLayout posts to the main
     * thread.
     */
    protected void notifyLayoutChanged() {
        for (LayoutListener listener : listeners) {
            listener.onLayoutChanged(this);
        }
    }

    protected void notifyLayoutRequested() {
        for (LayoutListener listener : listeners) {
            listener.onLayoutRequested(this);
        }
    }

    /**
     * Returns exactly what the page source reports from isExcluded for this index.
     */
    public boolean isPageVisible(int pageIndex, boolean printPage) {
        return layout.isExcluded(pageIndex, printPage);
    }

    /**
     * Flips the page source's excluded flag for the page, tells listeners at once, and returns the
     * page count after the change.
     */
    public int togglePageVisibility(int pageIndex, boolean printPage) {
        boolean excluded = !isPageVisible(pageIndex, printPage);
        layout.setExcluded(excluded, pageIndex, printPage);
        notifyLayoutChanged();
        return getPageCount();
    }

    /**
     * When the index is a print index, it is first mapped to a source index.
     */
    public boolean isPortraitPage(int pageIndex, boolean printPage, boolean printPortrait) {
        if (!printPage) {
            pageIndex = layout.toSourcePageIndex(pageIndex);
        }
        // A fixed Portrait or Landscape from the page source wins. Any other value falls through
        // to the job's orientation.
        switch (layout.getOrientation(pageIndex, printPortrait)) {
            case Landscape:
                return false;
            case Portrait:
                return true;
        }
        // Any job orientation other than Landscape counts as portrait.
        switch (getOrientation()) {
            case Landscape:
                return false;
        }
        return true;
    }

    /**
     * Draws one page into its cell: clips to the cell, moves the origin to it and lets the page source render.
     */
    public void drawCell(LayoutStrategy canvas, int pageIndex, BoundsRect rect, boolean forPrint, boolean printPage,
                         boolean decorate, ProgressTracker tracker) {
        // The canvas is stopped before, and started again after, the cell is prepared, offset and
        // drawn.
        canvas.stop();
        canvas.prepare(rect);
        FloatPoint position = rect.position;
        canvas.setOffset(position.x, position.y);
        // When printPage is false, pageIndex is a print position and is mapped to the source page
        // to draw.
        int sourceIndex = !printPage ? layout.toSourcePageIndex(pageIndex) : pageIndex;
        // Asks for the paper-oriented size, so a fixed photo size follows a landscape cell.
        SizeF paperSize = getPaperSizeForLayout(true);
        layout.drawPage(canvas, sourceIndex, rect.size, paperSize, forPrint, decorate, tracker);
        canvas.start();
    }

    /**
     * Composes all pages belonging to the given sheet.
     */
    public void composeSheet(LayoutStrategy canvas, int sheetIndex, ProgressTracker tracker) {
        // With one page per sheet and output at the same size as the paper, each sheet takes the
        // paper size of its own page from the list source. The layout is then forced dirty and
        // rebuilt before any cell is placed.
        if (layout instanceof ListPageSource && (sameAsPaperSize || getOutputSizeSetting() == MediaSize._SameAsPaperSize)
                && getNupLayout() == NupLayout._1UP) {
            setOutputSize(((ListPageSource) layout).getPaperSize(sheetIndex));
            dirty = true;
            recomputeLayout();
        }
        // Covers the print indexes on this sheet, clamped to the page count. With 10 pages at 4
        // per sheet, sheet 2 covers indexes 8 and 9.
        int end = getPageCount();
        int perSheet = this.pagesPerSheet;
        int start = sheetIndex * perSheet;
        if (end > start + perSheet) {
            end = start + perSheet;
        }
        int count = end - start;
        // One progress step per cell, so each advance of 1 moves progress by one cell's share.
        if (tracker != null) {
            tracker.setStepCount(count);
        }
        canvas.stop();
        // For a rotated layout the canvas is offset by the paper width and given 90 before the
        // cells in transposed coordinates are drawn. getPageIndexAt maps points the opposite way.
        if (rotated) {
            canvas.setOffset(paperSize.width, 0.0F);
            canvas.setZoom(90.0F);
        }
        for (int index = start; index < end; index++) {
            if (tracker != null) {
                // Cancelling stops before the next cell. The canvas is still started again and
                // progress is still set to complete below.
                if (tracker.isCancelled()) {
                    break;
                }
                tracker.setProgressValue((float) (index - start) / count);
            }
            // printPage is false here, so drawCell maps each print index to its source page.
            drawCell(canvas, index, getCellRect(index), true, false, false, tracker);
            if (tracker != null) {
                tracker.advanceProgress(1.0F);
            }
        }
        canvas.start();
        if (tracker != null) {
            tracker.setProgressValue(1.0F);
        }
        Log.i("PrintUtil.PrintJob", "=== page composition: End. ===");
    }

    /**
     * Returns the source page at the given point of a sheet, or the page whose cell center is nearest.
     */
    public int getPageIndexAt(int sheetIndex, FloatPoint position) {
        FloatPoint point = position;
        // Builds the same quarter turn and shift used for a rotated sheet, inverts it, and maps
        // the point back into layout coordinates before hit-testing.
        if (rotated) {
            float[] points = {position.x, position.y};
            Matrix matrix = new Matrix();
            matrix.preRotate(-270.0F);
            matrix.preTranslate(0.0F, -paperSize.width);
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            inverse.mapPoints(points);
            point = FloatPoint.of(points[0], points[1]);
        }
        int end = getPageCount();
        int perSheet = this.pagesPerSheet;
        int start = sheetIndex * perSheet;
        if (end > start + perSheet) {
            end = start + perSheet;
        }
        // First pass: the first cell on the sheet whose rectangle contains the point.
        for (int index = start; index < end; index++) {
            BoundsRect rect = getCellRect(index);
            if (new RectF(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom()).contains(point.x, point.y)) {
                return layout.toSourcePageIndex(index);
            }
        }
        // Second pass: the cell whose centre has the smallest squared distance. A stored distance
        // of 0.0 also means that nothing is chosen yet, so the first cell is always taken.
        int nearest = -1;
        double nearestDistance = 0.0;
        for (; start < end; start++) {
            BoundsRect rect = getCellRect(start);
            RectF bounds = new RectF(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
            double distance = Math.pow(point.x - (bounds.left + bounds.right) / 2.0F, 2.0)
                    + Math.pow(point.y - (bounds.top + bounds.bottom) / 2.0F, 2.0);
            if (nearestDistance == 0.0 || nearestDistance > distance) {
                nearest = start;
                nearestDistance = distance;
            }
        }
        // When the sheet holds no cells, nearest stays −1 and that value is passed to the page
        // source.
        return layout.toSourcePageIndex(nearest);
    }

    /**
     * Copies each option from the given settings into this job's settings through the setters, so
     * only those that track change can mark the layout dirty.
     */
    public void applySettings(PrintSettings3 settings) {
        setOutputSize(settings.getOutputPaperSize());
        setNupLayout(settings.getNup());
        setStapleType(settings.getStaple());
        setPunchSetting(settings.getPunch());
        setSheetSetting(settings.getPunchPosition());
        setPageScaling(settings.getPageSize());
        setImageSize(settings.getImageSize());
        setCopies(settings.getCopies());
        setRangeMode(settings.getPrintRange());
        setRangeFrom(settings.getPrintRangeStart());
        setRangeTo(settings.getPrintRangeEnd());
        setCollateOn(settings.getCollate() == CollateMode.On);
        setColorType(settings.getColorSpaceType());
        setDuplex(settings.getDuplexSimplex());
        setSourceSetting(settings.getPrintTray());
        setPaperTypeSetting(settings.getPrintPaperType());
        setOrientation(settings.getImageOrientation());
        // The layout is rebuilt only if one of the setters above marked it dirty.
        refresh();
    }

    /**
     * Swaps the whole settings object and always forces a layout rebuild.
     */
    public void setJobSettings(PrintSettings3 jobSettings) {
        this.jobSettings = jobSettings;
        dirty = true;
        refresh();
    }

    public void refresh() {
        recomputeLayout();
    }

    public DocumentFormat getProgressSetting() {
        return progressSetting;
    }

    public DuplexMode getDuplexSetting() {
        return jobSettings.getDuplexSimplex();
    }

    public int getRangeFrom() {
        return jobSettings.getPrintRangeStart();
    }

    public int getRangeTo() {
        return jobSettings.getPrintRangeEnd();
    }

    public PrintRange getRangeMode() {
        return jobSettings.getPrintRange();
    }

    public StapleType getStapleType() {
        return jobSettings.getStaple();
    }

    public boolean isStapling() {
        return stapling;
    }

    public boolean isCollateEnabled() {
        return isCollateOn();
    }

    public PunchPosition getPunchSetting() {
        return jobSettings.getPunchPosition();
    }

    public PunchType getPunchType() {
        return jobSettings.getPunch();
    }

    public DocumentType getContentType() {
        return contentType;
    }

    public MediaSize getOutputSizeSetting() {
        return jobSettings.getOutputPaperSize();
    }

    public PaperSizeSetting getPaperSizeSetting() {
        return paperSourceSetting;
    }

    public ImageSize getImageSize() {
        return jobSettings.getImageSize();
    }

    public ColorMode2 getColorSetting() {
        return jobSettings.getColorSpaceType();
    }

    public FileType getColorMode() {
        return colorModeSetting;
    }

    public PaperType getPaperTypeSource() {
        return jobSettings.getPrintPaperType();
    }

    public PaperTray getSourceSetting() {
        return jobSettings.getPrintTray();
    }

    public PrintSource getMediaType() {
        return mediaTypeSetting;
    }

    /**
     * Cover paper maps to light card, with a separate value for side 2; every other paper type
     * prints as plain.
     */
    private PrintSettings.PaperType getPaperType() {
        switch (getPaperTypeSource()) {
            case Covers:
                return PrintSettings.PaperType.LIGHT_CARD;
            case Covers_Side2:
                return PrintSettings.PaperType.LIGHT_CARD_S2;
            default:
                return PrintSettings.PaperType.PLAIN;
        }
    }

    public PageOrientation getOrientation() {
        return jobSettings.getImageOrientation();
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }

    public String getEmptyString() {
        return "";
    }

    /** The path of the document file this job prints; "" when the content is read from its Uri. */
    public String getLayoutDescription() {
        return "";
    }

    /**
     * Collation comes from the settings' collate mode, not the collate field of this class.
     */
    private boolean isCollateOn() {
        return jobSettings.getCollate() == CollateMode.On;
    }

    /**
     * Used by getPageCount as the page total when no page source is set.
     */
    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public PageSource getLayout() {
        return layout;
    }

    public String getDocumentName() {
        return layout.getName();
    }

    public void setPrinter(PrinterRegisterResult printer) {
        this.printer = printer;
    }

    public PrinterRegisterResult getPrinter() {
        return printer;
    }

    public void setColorType(ColorMode2 colorSetting) {
        if (jobSettings.getColorSpaceType() != colorSetting) {
            dirty = true;
            jobSettings.setColorSpaceType(colorSetting);
        }
    }

    public void setMediaType(PrintSource mediaType) {
        this.mediaTypeSetting = mediaType;
    }

    public void setColorMode(FileType colorMode) {
        this.colorModeSetting = colorMode;
    }

    public void setColorAdjustment(ContentType contentType) {
        this.colorAdjustment = contentType;
    }

    public void setProgressSetting(DocumentFormat progressSetting) {
        this.progressSetting = progressSetting;
    }

    public void setOutputDisabled(boolean outputDisabled) {
        this.outputDisabled = outputDisabled;
    }

    public boolean isOutputDisabled() {
        return outputDisabled;
    }

    /**
     * Set by copySameAsPaperSize or its setter. composeSheet checks it alongside the output size
     * setting.
     */
    private boolean sameAsPaperSize = false;

    public boolean isSameAsPaperSize() {
        return sameAsPaperSize;
    }

    public void setSameAsPaperSize(boolean sameAsPaperSize) {
        this.sameAsPaperSize = sameAsPaperSize;
    }

    /**
     * Common settings plus paper type and colour adjustment, without range, finishing or scaling.
     */
    public PrintSettings buildPaperSettings() {
        PrintSettings ps = buildSettings();
        ps.setPaperType(getPaperType());
        ps.setColorAdjustment(getColorAdjustment());
        return ps;
    }

    /**
     * Common settings plus range, collation, finishing and scaling, without paper type or colour
     * adjustment.
     */
    public PrintSettings buildPrintSettings() {
        PrintSettings settings = buildSettings();
        settings.setRange(getRange());
        settings.setRangeFrom(getRangeFrom());
        settings.setRangeTo(getRangeTo());
        settings.setCollate(isCollateEnabled());
        // Stapling is sent as on only when the staple type is top-left; the stapling field of this
        // class is not used.
        settings.setStapling(isTopLeftOrigin());
        settings.setPunch(getPunch());
        settings.setPunchPosition(getPunchPosition());
        settings.setPageSize(getPageSizeMode());
        return settings;
    }

    /**
     * Carries all fields of both buildPaperSettings and buildPrintSettings.
     */
    public PrintSettings buildFullSettings() {
        PrintSettings ps = buildSettings();
        ps.setPaperType(getPaperType());
        ps.setColorAdjustment(getColorAdjustment());
        ps.setRange(getRange());
        ps.setRangeFrom(getRangeFrom());
        ps.setRangeTo(getRangeTo());
        ps.setCollate(isCollateEnabled());
        ps.setStapling(isTopLeftOrigin());
        ps.setPunch(getPunch());
        ps.setPunchPosition(getPunchPosition());
        ps.setPageSize(getPageSizeMode());
        return ps;
    }

    /**
     * Builds the fields shared by all three build methods. Accounting may be null, and the job
     * client id is added last.
     */
    private PrintSettings buildSettings() {
        PrintSettings settings = new PrintSettings();
        settings.setCopies(getCopies());
        settings.setOutputSize(getOutputSize());
        settings.setColorType(getColorType());
        settings.setDuplexType(getDuplexType());
        settings.setNup(getNup());
        settings.setSource(getPaperSource());
        settings.setAccounting(buildAccounting());
        settings.setLogicalPageNum(getLogicalPageNum());
        settings.setAlternateJobName("Print Utility");

        // The PJL encryption method comes from the registered encryption component.
        settings.setPjlEncryptMethod(
                ComponentRegistry.getComponents().getEncryption().getEncryptMethod());

        applyJobClientId(settings);
        return settings;
    }

    /**
     * Adds no id when output is disabled or when none could be created.
     */
    private void applyJobClientId(PrintSettings pps) {
        if (isOutputDisabled()) {
            return;
        }
        if (jobClientId != null) {
            Log.d("PrintUtil.PrintJob", "JobClientId:" + jobClientId.toString());
            pps.setJobClientId(jobClientId);
        }
    }

    /**
     * Without settings or a context there is no id; every build then goes without one.
     */
    private JobClientId createJobClientId(PrintSettings3 jobSettings) {
        if (jobSettings == null) {
            return null;
        }
        final Context ctx = jobSettings.getContext();
        if (ctx == null) {
            return null;
        }
        return JobClientFactory.create(ctx);
    }

    /**
     * Returns null when accounting is off in preferences. Otherwise each value is read from
     * preferences, with an empty string when it is absent.
     */
    private Accounting buildAccounting() {
        if (isAccountingEnabled()) {
            Accounting accounting = new Accounting();
            accounting.setUserId(getUserId());
            accounting.setPasscodeForUserId(getPasscodeForUserId());
            accounting.setDomainName(getDomainName());
            accounting.setAccountId(getAccountId());
            accounting.setBillingId(getBillingId());
            accounting.setPasscodeForBillingId(getPasscodeForBillingId());
            return accounting;
        }
        return null;
    }

    public JobClientId getJobClientId() {
        return jobClientId;
    }

    public boolean isCollate() {
        return collate;
    }

    public void setCollate(boolean collate) {
        this.collate = collate;
    }

    public void setStapling(boolean stapling) {
        this.stapling = stapling;
    }

    public void setDuplex(DuplexMode duplexSetting) {
        if (jobSettings.getDuplexSimplex() != duplexSetting) {
            dirty = true;
            jobSettings.setDuplexSimplex(duplexSetting);
        }
    }

    public void setContentType(DocumentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Punch, tray, staple, paper type, scaling and range setters write through without marking the
     * layout dirty.
     */
    public void setSheetSetting(PunchPosition punchSetting) {
        jobSettings.setPunchPosition(punchSetting);
    }

    public void setPunchSetting(PunchType punchType) {
        jobSettings.setPunch(punchType);
    }

    public void setSourceSetting(PaperTray source) {
        jobSettings.setPrintTray(source);
    }

    public void setPaperSizeSetting(PaperSizeSetting paperSizeSetting) {
        this.paperSourceSetting = paperSizeSetting;
    }

    public void setStapleType(StapleType staplingSetting) {
        jobSettings.setStaple(staplingSetting);
    }

    public void setPaperTypeSetting(PaperType paperType) {
        jobSettings.setPrintPaperType(paperType);
    }

    public void setOutputSize(MediaSize outputSetting) {
        if (jobSettings.getOutputPaperSize() != outputSetting) {
            dirty = true;
            jobSettings.setOutputPaperSize(outputSetting);
        }
    }

    public void setNupLayout(NupLayout nupLayout) {
        if (jobSettings.getNup() != nupLayout) {
            dirty = true;
            jobSettings.setNup(nupLayout);
        }
    }

    public void setImageSize(ImageSize imageSize) {
        if (this.jobSettings.getImageSize() != imageSize) {
            dirty = true;
            this.jobSettings.setImageSize(imageSize);
        }
    }

    public void setPageScaling(PageScaling pageScaling) {
        this.jobSettings.setPageSize(pageScaling);
    }

    public void setRangeTo(int rangeTo) {
        this.jobSettings.setPrintRangeEnd(rangeTo);
    }

    public void setRangeFrom(int rangeFrom) {
        this.jobSettings.setPrintRangeStart(rangeFrom);
    }

    /**
     * Accounting values are read from preferences at each call, not stored in the job.
     */
    public String getPasscodeForUserId() {
        return AppPreferences.getString(AppPreferences.KEY_USER_PASSCODE, "");
    }

    public String getDomainName() {
        return AppPreferences.getString(AppPreferences.KEY_DOMAIN, "");
    }

    public boolean isAccountingEnabled() {
        return AppPreferences.getBoolean(AppPreferences.KEY_ACCOUNTING_ENABLED, Boolean.FALSE);
    }

    public String getAccountId() {
        return AppPreferences.getString(AppPreferences.KEY_ACCOUNT_ID, "");
    }

    public String getUserId() {
        return AppPreferences.getString(AppPreferences.KEY_USER_ID, "");
    }

    public String getBillingId() {
        return AppPreferences.getString(AppPreferences.KEY_BILLING_ID, "");
    }

    public String getPasscodeForBillingId() {
        return AppPreferences.getString(AppPreferences.KEY_BILLING_PASSCODE, "");
    }

    public void removeListener(LayoutListener listener) {
        listeners.remove(listener);
    }

    public void setRangeMode(PrintRange rangeMode) {
        jobSettings.setPrintRange(rangeMode);
    }

    public void setSkipBlank(boolean skipBlank) {
        this.skipBlank = skipBlank;
    }

    public boolean isSkipBlank() {
        return skipBlank;
    }

    public PrintSettings3 getJobSettings() {
        return this.jobSettings;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPageSetRange(PrinterStatusChecker.PrinterStatus isDiscoverable) {
        this.pageSetRange = isDiscoverable;
    }

    public PrinterStatusChecker.PrinterStatus getPageSetRangeValue() {
        return pageSetRange;
    }

    /** The printer's status check (SNMP) reached it ready. */
    public boolean isSuccess() {
        return pageSetRange == PrinterStatusChecker.PrinterStatus.Ready;
    }

    public PrinterIdCodec.DiscoveryMethod getDiscoveryState() {
        return discoveryState;
    }

    /** The printer was found (in the app, over Wi-Fi Direct or Bonjour/SNMP) before this job. */
    public boolean hasDiscoveryMethod() {
        return discoveryState != PrinterIdCodec.DiscoveryMethod.NOT_DISCOVERED;
    }

    public void setDiscoveryState(PrinterIdCodec.DiscoveryMethod discoveryState) {
        this.discoveryState = discoveryState;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public boolean isTopLeftOrigin() {
        return jobSettings.getStaple() == StapleType._TopLeft;
    }

    public PageScaling getPageScaling() {
        return jobSettings.getPageSize();
    }

    public NupLayout getNupLayout() {
        return jobSettings.getNup();
    }

    /**
     * Gives one output size per page only when the source is a list source with pages. Otherwise
     * the list is empty.
     */
    public List<PrintSettings.OutputSize> getOutputSizes() {
        List<PrintSettings.OutputSize> sizes = new ArrayList<>();
        PageSource layout = this.layout;
        if (layout instanceof ListPageSource) {
            List<PrintImage> pages = ((ListPageSource) layout).getPages();
            if (pages != null) {
                for (PrintImage page : pages) {
                    sizes.add(toPrintOutputSize(page.getPaperSize()));
                }
            }
        }
        return sizes;
    }

    /**
     * N-up values without a library counterpart map to NONE.
     */
    private PrintSettings.Nup getNup() {
        switch (getNupLayout()) {
            case _2UP:
                return PrintSettings.Nup._2up;
            case _4UP:
                return PrintSettings.Nup._4up;
            case _8UP:
                return PrintSettings.Nup._8up;
            case _16UP:
                return PrintSettings.Nup._16up;
            case _32UP:
                return PrintSettings.Nup._32up;
            default:
                return PrintSettings.Nup.NONE;
        }
    }

    private PrintSettings.OutputSize getOutputSize() {
        return toPrintOutputSize(getOutputSizeSetting());
    }

    /**
     * Converts the app's media size to the library's output size.
     */
    public PrintSettings.OutputSize toPrintOutputSize(MediaSize outputSetting) {
        final PrintSettings.OutputSize size;
        switch (outputSetting) {
            case _4_6inch:
                size = PrintSettings.OutputSize.PHOTO_4x6;
                break;
            case _SameAsPaperSize:
                size = PrintSettings.OutputSize.SAME_AS_PAPER_SIZE;
                break;
            case _2L:
                size = PrintSettings.OutputSize.PHOTO_2L;
                break;
            case _A3:
                size = PrintSettings.OutputSize.A3;
                break;
            case _B4:
                size = PrintSettings.OutputSize.B4;
                break;
            case _A5:
                size = PrintSettings.OutputSize.A5;
                break;
            case _B5:
                size = PrintSettings.OutputSize.B5;
                break;
            case _Legal:
                size = PrintSettings.OutputSize.LEGAL;
                break;
            case _Letter:
                size = PrintSettings.OutputSize.LETTER;
                break;
            case _Tabloid:
                size = PrintSettings.OutputSize.TABLOID;
                break;
            case _Hagaki:
                size = PrintSettings.OutputSize.POSTCARD;
                break;
            // Any media size not listed above, A4 included, maps to A4.
            default:
                size = PrintSettings.OutputSize.A4;
                break;
        }
        return size;
    }

    /**
     * Only Gray prints in mono; every other colour mode is sent as colour.
     */
    private PrintSettings.ColorType getColorType() {
        switch (getColorSetting()) {
            case Gray:
                return PrintSettings.ColorType.MONO;
            default:
                return PrintSettings.ColorType.COLOR;
        }
    }

    /**
     * Duplex on image content picks the binding edge from orientation and rotation together.
     */
    private PrintSettings.DuplexType getDuplexType() {
        final boolean isPortrait = getOrientation() == PageOrientation.Portrait;
        switch (getDuplexSetting()) {
            case Simplex:
                return PrintSettings.DuplexType.SIMPLEX;
            case Duplex:
                // Portrait XOR rotated gives long edge. A portrait job at 2UP is rotated, so
                // true^true is false and it prints short edge.
                if (contentType == DocumentType.IMAGE) {
                    return isPortrait ^ rotated ? PrintSettings.DuplexType.DUPLEX_LONGEDGE : PrintSettings.DuplexType.DUPLEX_SHORTEDGE;
                }
            // Plain Duplex for content that is not an image falls through to here and prints long
            // edge.
            case Duplex_LongEdge:
                return PrintSettings.DuplexType.DUPLEX_LONGEDGE;
            case Duplex_ShortEdge:
                return PrintSettings.DuplexType.DUPLEX_SHORTEDGE;
            default:
                return PrintSettings.DuplexType.SIMPLEX;
        }
    }

    /**
     * Only SSI selects the bypass tray; every other tray is left to the printer.
     */
    private PrintSettings.PaperSource getPaperSource() {
        switch (getSourceSetting()) {
            case SSI:
                return PrintSettings.PaperSource.BYPASS_TRAY;
            default:
                return PrintSettings.PaperSource.AUTO;
        }
    }

    /**
     * Only a specified page range is sent as PAGES; every other value prints all pages.
     */
    private PrintSettings.Range getRange() {
        final PrintRange rangeMode = getRangeMode();
        switch (rangeMode) {
            case _SpecifyPages:
                return PrintSettings.Range.PAGES;
            case _All:
            default:
                return PrintSettings.Range.ALL_PAGES;
        }
    }

    /**
     * Only No_Scaling is kept; every other scaling fits to the paper.
     */
    private PrintSettings.PageSize getPageSizeMode() {
        switch (getPageScaling()) {
            case No_Scaling:
                return PrintSettings.PageSize.NO_SCALING;
            default:
                return PrintSettings.PageSize.FIT_TO_PAPER_SIZE;
        }
    }

    /**
     * Two, three and four hole punches map directly; anything else sends no punch.
     */
    private PrintSettings.Punch getPunch() {
        switch (getPunchType()) {
            case _2Halls:
                return PrintSettings.Punch._2Hole;
            case _3Halls:
                return PrintSettings.Punch._3Hole;
            case _4Halls:
                return PrintSettings.Punch._4Hole;
            default:
                return PrintSettings.Punch.NONE;
        }
    }

    /**
     * Every punch position other than top is sent as left.
     */
    private PrintSettings.PunchPosition getPunchPosition() {
        switch (getPunchSetting()) {
            case _Top:
                return PrintSettings.PunchPosition.Top;
            default:
                return PrintSettings.PunchPosition.Left;
        }
    }

    /**
     * Web and Photo map to their library values; any other value sends no adjustment.
     */
    private PrintSettings.ColorAdjustment getColorAdjustment() {
        switch (colorAdjustment) {
            case Web:
                return PrintSettings.ColorAdjustment.WEB;
            case Photo:
                return PrintSettings.ColorAdjustment.PHOTO;
            default:
                return PrintSettings.ColorAdjustment.NONE;
        }
    }

    /**
     * Nests progress in levels. A value within the current step is offset by stepBase and scaled
     * by stepScale, then offset by pageBase and scaled by pageScale, then multiplied by totalScale
     * and handed to applyProgress. For 2 pages, page base 0.5, 4 steps and step base 0.5,
     * advanceProgress(1) gives 0.5+0.25 = 0.75, then 0.5+0.75×0.5 = 0.875.
     */
    public static abstract class ProgressTracker {
        private float pageBase;
        private float pageScale;
        private float stepBase;
        private float stepScale;
        private float progress;
        /**
         * totalScale and startScale stay at 1 in this class; only offsetScale is set, by the
         * constructor.
         */
        private float totalScale = 1.0f;
        private float startScale = 1.0f;
        private float offsetScale;

        public ProgressTracker(float offsetScale) {
            this.offsetScale = offsetScale;
        }

        public float getProgress() {
            return progress;
        }

        public abstract boolean isCancelled();

        /**
         * The value is applied before stepBase is stored, so later advances count from it.
         * Reaching 1 also resets the stored step progress to 0.
         */
        public void setProgressValue(float progress) {
            updateStepProgress(progress);
            stepBase = progress;
            if (progress == 1.0f) {
                this.progress = 0.0f;
            }
        }

        /**
         * Maps the value to startScale plus a share of offsetScale before applying it. The raw
         * value is kept so a new ProgressAdapter can start from it.
         */
        public void setStepProgress(float progress) {
            updateStepOffset(progress);
            this.progress = progress;
        }

        /**
         * Applies the value at once and records it as the base that page-level progress is added
         * to.
         */
        public void setTotalProgress(float progress) {
            updateTotalProgress(progress);
            pageBase = progress;
        }

        abstract protected void applyProgress(float progress);

        /**
         * Advances by a share of the current step base; with 4 steps, each advance of 1 adds 0.25
         * before the page scaling.
         */
        public void advanceProgress(float value) {
            updateProgressOffset(value);
        }

        protected void updateStepProgress(float progress) {
            updateProgressScale(progress * startScale);
        }

        protected void updateStepOffset(float progress) {
            updateProgressScale(startScale + progress * offsetScale);
        }

        protected void updateTotalProgress(float progress) {
            applyProgress(progress * totalScale);
        }

        protected void updateProgressOffset(float offset) {
            updateStepProgress(stepBase + offset * stepScale);
        }

        /**
         * pageScale is 0 until setPageCount is called, so before then every level below it reports
         * just pageBase.
         */
        protected void updateProgressScale(float value) {
            updateTotalProgress(pageBase + value * pageScale);
        }

        /**
         * Calling with 0 gives an infinite float scale rather than an exception.
         */
        public void setStepCount(int total) {
            stepScale = 1.0f / total;
        }

        public void setPageCount(int pageCount) {
            pageScale = 1.0f / pageCount;
        }
    }

    /**
     * Passes a sub-task's 0..1 progress to a tracker as base plus progress times the step size. A
     * null tracker is never cancelled and ignores progress.
     */
    public static class ProgressAdapter implements ProgressListener {
        private ProgressTracker tracker;
        private float base;
        private float scale;

        public ProgressAdapter(ProgressTracker tracker, float step) {
            this.tracker = tracker;
            // Captures the tracker's step progress once, so each adapter covers the span that
            // starts where the tracker stood when it was made.
            this.base = tracker != null ? tracker.getProgress() : 0.0f;
            scale = step;
        }

        @Override
        public boolean isCancelled() {
            if (tracker == null) {
                return false;
            }
            return tracker.isCancelled();
        }

        @Override
        public void setProgress(float progress) {
            if (tracker == null) {
                return;
            }
            // With base 0.2 and step 0.5, a sub-task at half way sends 0.2+0.25 = 0.45.
            tracker.setStepProgress(base + (progress * scale));
        }
    }

    /**
     * onLayoutRequested arrives later on the main thread after each layout computation;
     * onLayoutChanged arrives at once when a page's exclusion is toggled.
     */
    public interface LayoutListener {
        void onLayoutRequested(PrintJob2 seed);
        void onLayoutChanged(PrintJob2 codeBuilder);
    }
}
