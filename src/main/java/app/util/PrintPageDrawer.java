/*
 * Turns the pages of a print job into image files in outputDir, one per page index. drawPages
 * walks the indexes in order: when the cancelled supplier is true at the start it takes each
 * page's source image (the File itself, a Uri copy or a saved bitmap); otherwise it composes the
 * sheet on a PictureCanvasSource, renders it through PageRenderer at the size from getOutputSize
 * and saves the bitmap as raw data or JPEG. Progress and result codes are posted to the listener
 * on the main thread. On an error or a cancel the files written so far are deleted and null is
 * returned.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elsadex.fb.printlib.BitmapStore;

import com.elsadex.fb.printutility.qb.parameter.MediaSize;
import com.elsadex.fb.printutility.qb.parameter.NupLayout;
import com.elsadex.fb.printutility.qb.parameter.PageOrientation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class PrintPageDrawer {
    /**
     * Supplies page count, pages per sheet, paper and output sizes, orientation and layout, and
     * composes sheets; drawPages may change its output size per page.
     */
    private final PrintJob2 job;
    private final PageSource pageSource;
    private ProgressListener listener;
    /**
     * Read once at the start of drawPages: true selects taking the source images, false selects
     * composing each sheet; stopping mid-run comes from the task instead.
     */
    private final BooleanSupplier cancelled;
    private Context context;
    private boolean useJpeg = false;
    /**
     * Bound to the main looper, so listener callbacks always run on the main thread, in posting
     * order, whatever thread calls drawPages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Directory for temporary page files and for copies of Uri sources.
     */
    private File outputDir;

    // Largest pixel size needed to show the images of the given page group at their resolution.
    private int[] computeTargetSize(List<PrintImage> pages, int pageGroup) {
        // Grows from zero to the largest media-shaped box needed by any image in the group.
        SizeF printArea = SizeF.ZERO;
        SizeF mediaSize = PaperSizes.getPaperSize(job.getOutputSizeSetting());
        float mediaAspect = mediaSize.width / mediaSize.height;
        // The group covers indexes from pageGroup*perPage up to the next group, cut at the page
        // count; e.g. 4 per sheet and group 1 give 4 to 8, cut to 6 when the job has 6 pages.
        int end = job.getPageCount();
        int perPage = job.getPagesPerSheet();
        int start = pageGroup * perPage;
        int groupEnd = perPage + start;
        if (end > groupEnd) {
            end = groupEnd;
        }
        // A start beyond the list restarts at image 0; a start equal to the list size leaves the
        // loop empty and the result {0, 0}.
        if (start > pages.size()) {
            start = 0;
        }
        if (end > pages.size()) {
            end = pages.size();
        }
        for (; start < end; start++) {
            SizeF imageSize = pages.get(start).getSize(false);
            // Landscape images are transposed so each one is measured in portrait form.
            if (!imageSize.isPortrait()) {
                imageSize = SizeF.transpose(imageSize);
            }
            SizeF logicalPage = job.getPaperSizeForLayout(false);
            float imageAspect = imageSize.width / imageSize.height;
            Log.d("PrintPageDrawer", " ImageSizePortrait   :  W:" + imageSize.width + "/H:" + imageSize.height + "/isPortrait:" + imageSize.isPortrait());
            Log.d("PrintPageDrawer", " MediaSizePortrait   :  W:" + mediaSize.width + "/H:" + mediaSize.height + "/isPortrait:" + mediaSize.isPortrait());
            Log.d("PrintPageDrawer", " LogicalPagePortrait :  W:" + logicalPage.width + "/H:" + logicalPage.height + "/isPortrait:" + logicalPage.isPortrait());
            Log.d("PrintPageDrawer", " MediaAspectRatio" + mediaAspect);
            Log.d("PrintPageDrawer", " ImageAspectRatio" + imageAspect);
            // An image narrower than the media shape is limited by its height, scaled by media
            // height over logical page height; e.g. media 600x800 (aspect 0.75), logical page
            // 300x400 and image 1000x2000 (aspect 0.5) give height 4000 and a 3000x4000 area.
            if (imageAspect < mediaAspect) {
                float height = imageSize.height * (mediaSize.height / logicalPage.height);
                if (height > printArea.height) {
                    printArea = SizeF.of(height * mediaAspect, height);
                }
            } else {
                // Otherwise the width limits, and the height follows from the media aspect ratio.
                float width = imageSize.width * (mediaSize.width / logicalPage.width);
                if (width > printArea.width) {
                    printArea = SizeF.of(width, width / mediaAspect);
                }
            }
        }
        return new int[]{Math.round(printArea.width), Math.round(printArea.height)};
    }

    private int[] computePaperPixelSize() {
        int[] size = new int[2];
        SizeF paper = job.getPaperSize();
        // points to pixels at 300 dpi
        int width = Math.round(paper.width * 4.1666665F);
        int height = Math.round(paper.height * 4.1666665F);
        // Example: 600 points become round(600 * 4.1666665) = 2500 pixels; landscape swaps the
        // pair so index 0 holds the paper height.
        if (job.getOrientation() == PageOrientation.Landscape) {
            size[0] = height;
            size[1] = width;
        } else {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }

    /**
     * Every result, success and cancel included, reaches the listener through onError with its
     * code; the call runs later on the main thread.
     */
    private void notifyResult(int code, String message, String detail) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message, detail);
            }
        });
    }

    private void notifyProgress(float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }

    /**
     * Renders a composed sheet into a bitmap of getOutputSize(pageIndex), mapping the whole image
     * onto the whole bitmap; the page index serves as the group index there. Returns null when
     * convert reports failure and rethrows any save error PageRenderer stored.
     */
    private File renderPage(int pageIndex, Printable image, PrintJob2.ProgressTracker progress, Context context)
            throws DrawException {
        // convert gets the adapter built on the tracker, while the renderer keeps the tracker
        // itself for the cancel check in processBitmap.
        PrintJob2.ProgressAdapter subProgress = new PrintJob2.ProgressAdapter(progress, 1.0F);
        int[] size = getOutputSize(pageIndex);
        BoundsRect src = BoundsRect.of(0.0F, 0.0F, image.getWidth(), image.getHeight());
        BoundsRect dst = BoundsRect.of(0.0F, 0.0F, size[0], size[1]);
        PageRenderer renderer = new PageRenderer(image, size[0], size[1], Bitmap.Config.ARGB_8888, src, dst, context,
                progress);
        if (renderer.convert(subProgress)) {
            return renderer.getFile();
        }
        return null;
    }

    /**
     * Yields a file for one source image, trying in order: the File itself, a copy of a Uri into
     * outputDir, then a bitmap at the image's own size saved through saveBitmap.
     */
    private File retrievePage(PrintImage image, Context context, PrintJob2.ProgressTracker progress)
            throws DrawException {
        progress.setStepCount(1);
        Object source = image.getSource(false);
        // A File source is returned as is, without copying.
        if (source instanceof File) {
            return (File) source;
        }
        if (source instanceof Uri) {
            String absolutePath;
            try {
                absolutePath = PrintUtil.copyUriToFile(context, (Uri) source, outputDir).getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                absolutePath = null;
            }
            if (absolutePath != null) {
                return new File(absolutePath);
            }
        }
        SizeF size = image.getSize(false);
        Bitmap bitmap = image.getBitmap(Math.round(size.width), Math.round(size.height), Bitmap.Config.ARGB_8888, false);
        // Only a missing bitmap is an error on this path.
        if (bitmap == null) {
            throw new DrawException("ERR_PRINTPAGE_DRAWER_RETRIEVE_PYHISICALPAGE");
        }
        File file = saveBitmap(bitmap);
        // The bitmap is recycled once its pixels are on disk.
        bitmap.recycle();
        return file;
    }

    private File saveBitmap(Bitmap bitmap) throws DrawException {
        // useJpeg picks the format; raw is the default.
        if (useJpeg) {
            return saveJpeg(bitmap);
        }
        return saveRaw(bitmap);
    }

    private File saveJpeg(Bitmap bitmap) throws DrawException {
        File file = PrintUtil.createTempFileSafe("tmp_pageimage", ".jpg", outputDir);
        // A null temp file is reported under its own error key.
        if (file == null) {
            throw new DrawException("ERR_PRINTPAGE_DRAWER_WRITE_JPEG_OUTFILE_NULL");
        }
        FileOutputStream stream = null;
        boolean written = false;
        try {
            stream = new FileOutputStream(file);
            // A false return is thrown inside the try and rewrapped by the catch below, so the
            // reported detail is that inner exception.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                throw new DrawException("ERR_PRINTPAGE_DRAWER_WRITE_JPEG");
            }
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DrawException("ERR_PRINTPAGE_DRAWER_WRITE_JPEG", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // written is set only after compress succeeds, so any failed write removes the partial
            // file.
            if (!written) {
                file.delete();
            }
        }
        return file;
    }

    private File saveRaw(Bitmap bitmap) throws DrawException {
        File file = PrintUtil.createTempFileSafe("tmp_pageimage", ".raw", outputDir);
        if (file == null) {
            throw new DrawException("ERR_PRINTPAGE_DRAWER_WRITE_RAW_OUTFILE_NULL");
        }
        try {
            try {
                // Running out of memory while writing raw data deletes the raw file and retries as
                // JPEG whatever useJpeg says; on success the JPEG file is returned.
                BitmapStore.saveBitmap(bitmap, file);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("PrintPageDrawer", "Failed to write data because of OutOfMemory. Use jpeg compress.");
                System.gc();
                file.delete();
                file = saveJpeg(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                throw new DrawException("ERR_PRINTPAGE_DRAWER_WRITE_RAW", e);
            }
            return file;
        } catch (Throwable e) {
            file.delete();
            throw e;
        }
    }

    public List<File> drawPages(PrintController task) {
        List<File> files = new ArrayList<>();
        notifyProgress(0.0F);
        int pageCount = job.getPageCount();
        String emptyDetail = "";
        // A job without pages fails at once with code 20 and an empty detail.
        if (pageCount <= 0) {
            notifyResult(20, "ERR_PRINTPAGE_DRAWER_NEGATIVE_PAGECOUNT", "");
            return null;
        }
        // Cancellation comes from the task; progress values are posted to the listener.
        PrintJob2.ProgressTracker progress = new PrintJob2.ProgressTracker(0.0F) {
            @Override
            public boolean isCancelled() {
                return task.isCancelled();
            }

            @Override
            protected void applyProgress(float value) {
                notifyProgress(value);
            }
        };
        progress.setPageCount(pageCount);
        List<PrintImage> images;
        if (cancelled.getAsBoolean()) {
            // Casts without a type check; this throws if pageSource is not a ListPageSource.
            images = ((ListPageSource) pageSource).getPages();
        } else {
            images = null;
        }
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            try {
                // With one page per sheet and output size same as paper, each page of a list
                // source sets the output size to that page's paper size and refreshes the job
                // before it is drawn.
                if (pageSource instanceof ListPageSource && job.getNupLayout() == NupLayout._1UP
                        && job.getOutputSizeSetting() == MediaSize._SameAsPaperSize) {
                    job.setOutputSize(((ListPageSource) pageSource).getPaperSize(pageIndex));
                    job.refresh();
                }
                // Checked before each page; a break here is reported as code 30 after the loop.
                if (progress.isCancelled()) {
                    break;
                }
                // Example: page 2 of 4 sets total progress 0.5.
                progress.setTotalProgress((float) pageIndex / pageCount);
                File file;
                // The retrieval path runs only when images were fetched and the list is non-empty;
                // otherwise the sheet is composed.
                if (images != null && !images.isEmpty()) {
                    Log.d("PrintPageDrawer", "retrieveLogicalPage");
                    // The page index counts printable pages only: pages left out of the job are
                    // skipped by mapping it to its source image.
                    file = retrievePage(images.get(pageSource.toSourcePageIndex(pageIndex)), context, progress);
                } else {
                    Log.d("PrintPageDrawer", "drawPhysicalPage");
                    PictureCanvasSource canvas = new PictureCanvasSource(300.0F, false, job, context);
                    // For landscape the width and height of the paper size object are swapped in
                    // place before recording.
                    SizeF paper = job.getPaperSize();
                    boolean landscape = job.getOrientation() == PageOrientation.Landscape;
                    if (landscape) {
                        float width = paper.width;
                        paper.width = paper.height;
                        paper.height = width;
                    }
                    if (!canvas.beginRecording(paper.width, paper.height)) {
                        throw new DrawException("ERR_PRINTPAGE_DRAWER_BEGINPAGECOMPOSITION");
                    }
                    // The landscape recording also gets setZoom(-90) and an offset of minus the
                    // swapped height, which is the original paper width.
                    if (landscape) {
                        canvas.setZoom(-90.0F);
                        canvas.setOffset(-paper.height, 0.0F);
                    }
                    // Recording must end before rendering, and the canvas is flushed only after
                    // its render target has been turned into a file.
                    job.composeSheet(canvas, pageIndex, progress);
                    canvas.endRecording();
                    file = renderPage(pageIndex, canvas.getRenderTarget(), progress, context);
                    canvas.flushCanvas();
                }
                // A page whose rendering returned null adds no file, so the list can be shorter
                // than the page count.
                if (file != null) {
                    files.add(file);
                }
            } catch (DrawException e) {
                // The error key becomes the message and the cause's toString the detail; files
                // written so far are deleted.
                Throwable cause = e.getCause();
                notifyResult(20, e.getMessage(), cause != null ? cause.toString() : emptyDetail);
                PrintUtil.deleteFiles(files);
                return null;
            }
        }
        // A cancel that stopped the loop is reported here; files already written are deleted.
        if (progress.isCancelled()) {
            notifyResult(30, null, null);
            PrintUtil.deleteFiles(files);
            return null;
        }
        // The success code is posted before the final progress, and the main looper runs them in
        // that order.
        notifyResult(10, null, null);
        notifyProgress(1.0F);
        return files;
    }

    /**
     * For a list source with images, the size from computeTargetSize is used unless its shorter
     * side reaches the paper's shorter side, in which case the paper pixel size is used; e.g.
     * 3000x4000 against paper 2500x3500 gives the paper size, while 1200x1600 is kept. Other
     * sources always use the paper size.
     */
    protected int[] getOutputSize(int pageIndex) {
        PageSource pageSource = this.pageSource;
        int[] size;
        if (pageSource instanceof ListPageSource) {
            List<PrintImage> images = ((ListPageSource) pageSource).getPages();
            if (images != null && !images.isEmpty()) {
                size = computeTargetSize(images, pageIndex);
                int[] paperSize = computePaperPixelSize();
                if (Math.min(size[0], size[1]) >= Math.min(paperSize[0], paperSize[1])) {
                    size = paperSize;
                }
            } else {
                size = computePaperPixelSize();
            }
        } else {
            size = computePaperPixelSize();
        }
        return size;
    }

    /**
     * Affects later saves only; the out-of-memory fallback in saveRaw writes JPEG regardless.
     */
    public void setUseJpeg(boolean useJpeg) {
        this.useJpeg = useJpeg;
    }

    /**
     * drawPages sends progress 0 at the start and 1 on success; result codes 10, 20 and 30 all
     * arrive through onError.
     */
    public interface ProgressListener {
        void onError(int code, String message, String detail);

        void onProgress(float progress);
    }

    public PrintPageDrawer(PrintJob2 job, File outputDir, ProgressListener listener, BooleanSupplier cancelled,
                           Context context) {
        this.job = job;
        this.listener = listener;
        this.cancelled = cancelled;
        this.context = context;
        // The page source is read from the job's layout once, at construction.
        this.pageSource = job.getLayout();
        this.outputDir = outputDir;
    }

    /**
     * Its message is an error key that drawPages passes on to the listener.
     */
    private class DrawException extends Exception {
        public DrawException(String message) {
            super(message);
        }

        public DrawException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Since processBitmap declares no checked exception, a save error is kept in error and
     * rethrown by getFile after convert.
     */
    private class PageRenderer extends PictureToBitmap {
        private File file = null;
        private DrawException error = null;
        private PrintJob2.ProgressTracker progress;
        private Context context;

        public PageRenderer(Printable image, int width, int height, Bitmap.Config config, BoundsRect src, BoundsRect dst,
                            Context context, PrintJob2.ProgressTracker progress) {
            super(image, width, height, config, src, dst);
            this.progress = progress;
            this.context = context;
        }

        @Override
        protected boolean processBitmap(Bitmap bitmap) {
            boolean handled;
            // A null bitmap or a cancelled job saves nothing and returns false; a failed save
            // still returns true, with the error left for getFile.
            if (bitmap != null && !progress.isCancelled()) {
                try {
                    file = saveBitmap(bitmap);
                } catch (DrawException e) {
                    error = e;
                }
                handled = true;
            } else {
                handled = false;
            }
            return handled;
        }

        public File getFile() throws DrawException {
            DrawException error = this.error;
            if (error != null) {
                throw error;
            }
            return file;
        }
    }
}
