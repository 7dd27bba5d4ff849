/*
 * Turns a list of stored page bitmaps into one printer spool file. createSpoolJob builds job
 * settings from the app's PrintSettings, then writes the job header, one rendered block per page
 * and a trailer, all produced by a PrintJob2. Each page is decoded, stretched to a fixed pixel
 * size for the paper, and written as raw bytes to a temporary file that PrintJob2 renders. Overall
 * progress is split in two: page rendering fills 0 to 0.5 through reportHalfProgress, and
 * setJobTransferProgress fills 0.5 to 1.
 */
package printing.raster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.elsadex.fb.printlib.BitmapStore;
import com.elsadex.fb.printlib.IPlugin;
import com.elsadex.fb.printlib.PrintSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.util.TempFile;
import printformat.ColorMode2;
import printformat.DuplexMode;
import printformat.PaperSize;
import printformat.PaperType;
import printformat.PrintJob2;
import printformat.PrintQuality;
import printformat.PrintSettings2;
import printformat.ProgressListener;

import model.ModelInfo;

public class RasterSpoolPlugin implements IPlugin {

    private final static String TAG = ModelInfo.class.getSimpleName();

    /**
     * Substrings checked by isSupported; a model name matches when it contains any one of them.
     */
    private final String[] supportedPatterns;
    /**
     * Receives overall job progress from 0 to 1, from both rendering and transfer.
     */
    private final Consumer<Float> progressListener;
    /**
     * Polled once before each page; it is not checked while a page is being rendered.
     */
    private final BooleanSupplier cancelRequested;
    /**
     * Called with an error code and the exception text when createSpoolJob fails.
     */
    private final BiConsumer<String, String> errorReporter;

    public RasterSpoolPlugin(String[] supportedPatterns,
                             Consumer<Float> progressListener,
                             BooleanSupplier cancelRequested,
                             BiConsumer<String, String> errorReporter) {
        this.supportedPatterns = supportedPatterns;
        this.progressListener = progressListener;
        this.cancelRequested = cancelRequested;
        this.errorReporter = errorReporter;
    }

    /*
     * Decodes the stored page bitmap, scales it to the paper size and
     * writes its raw pixel data to the given file
     */
    private RasterSize renderRaster(File image,
                                    PrintSettings2 settings,
                                    File raster) throws IOException {
        // Declared outside the try so the finally block can recycle whichever bitmap is current,
        // which is the scaled copy once scaleToPaper has replaced it.
        Bitmap bitmap = null;
        // The raster file is opened before decoding, so it is created or truncated even when
        // decoding fails.
        try (OutputStream output = new BufferedOutputStream(new FileOutputStream(raster))) {
            bitmap = BitmapStore.restoreBitmap(image);
            if (bitmap == null) {
                throw new IOException("Failed to decode bitmap");
            }
            // Only ARGB_8888 is accepted because both pixel writers read packed ARGB ints and take
            // 8 bits per channel.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                throw new IllegalStateException("Invalid Bitmap Config: " + bitmap.getConfig());
            }
            bitmap = scaleToPaper(bitmap, settings);
            switch (settings.colorMode) {
                case GrayScale:
                    writeGrayPixels(bitmap, output);
                    break;
                case Color:
                    writeColorPixels(bitmap, output);
                    break;
                default:
                    throw new IllegalStateException("Invalid ColorMode: " + settings.colorMode);
            }
            // The size returned is the size after scaling, which renderPage needs in order to read
            // the raw file back.
            return new RasterSize(bitmap.getWidth(), bitmap.getHeight());
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Writes 3 bytes per pixel in R, G, B order, row by row, and drops the alpha byte. A
     * 4768-pixel-wide row gives 14304 bytes.
     */
    private void writeColorPixels(Bitmap bitmap, OutputStream output) throws IOException {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // One row buffer is reused for every row, so only a single row of ints is held at a time.
        int[] dataLine = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(dataLine, 0, width, 0, y, width, 1);
            IntBuffer buffer = IntBuffer.wrap(dataLine);

            for (int x = 0; x < width; x++) {
                int rgb = buffer.get();

                output.write((rgb >> 16) & 0xff);
                output.write((rgb >> 8) & 0xff);
                output.write(rgb & 0xff);
            }
        }
    }

    /**
     * Writes 1 byte per pixel as a weighted luminance. The weights 77, 150 and 29 sum to 256, so
     * shifting right by 8 keeps the result in 0 to 255: white (255,255,255) gives 255*256>>8 =
     * 255, and pure red gives 255*77>>8 = 76.
     */
    private void writeGrayPixels(Bitmap bitmap, OutputStream output) throws IOException {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        int[] dataLine = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(dataLine, 0, width, 0, y, width, 1);
            IntBuffer buffer = IntBuffer.wrap(dataLine);

            for (int x = 0; x < width; x++) {
                int rgb = buffer.get();
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;

                int gray = ((r * 77) + (g * 150) + (b * 29)) >> 8;
                output.write(gray);
            }
        }
    }

    static void forwardProgress(RasterSpoolPlugin plugin, float progress) {
        plugin.reportHalfProgress(progress);
    }

    /**
     * Converts the app settings into the job's settings. Any paper size, paper type or duplex
     * value outside the mapping tables, and any copy count outside 1 to 99, throws; createSpoolJob
     * catches this and reports it. Colour mode and quality are always set here to GrayScale and
     * Gradation, so renderRaster takes its one-byte-per-pixel path.
     */
    PrintSettings2 createJobSettings(PrintSettings settings) {
        PrintSettings2 jobSettings = new PrintSettings2();

        jobSettings.paperSize = resolveOutputSize(settings);
        jobSettings.paperType = mapPaperType(settings);
        jobSettings.duplexMode = mapDuplex(settings);
        jobSettings.colorMode = ColorMode2.GrayScale;
        jobSettings.quality = PrintQuality.Gradation;
        jobSettings.copies = resolveCopies(settings);
        jobSettings.startOffset = 0;

        return jobSettings;
    }

    private int resolveCopies(PrintSettings settings) {
        int copies = settings.getCopies();
        if ((copies < 1) || (copies > 99)) {
            throw new IllegalStateException();
        }
        return copies;
    }

    private DuplexMode mapDuplex(PrintSettings settings) {

        // HashMap.get returns null for an unmapped or null duplex type, which the Optional turns
        // into an IllegalArgumentException.
        final Map<PrintSettings.DuplexType, DuplexMode> modes = new HashMap<>();
        modes.put(PrintSettings.DuplexType.SIMPLEX, DuplexMode.Simplex);
        modes.put(PrintSettings.DuplexType.DUPLEX_SHORTEDGE, DuplexMode.ShortEdge);
        modes.put(PrintSettings.DuplexType.DUPLEX_LONGEDGE, DuplexMode.LongEdge);

        return Optional.ofNullable(modes.get(settings.getDuplexType()))
                .orElseThrow(IllegalArgumentException::new);
    }

    /**
     * Returns an empty Optional rather than throwing, so isSupportedMediaType can use the same
     * table as a test and the two cannot disagree.
     */
    private Optional<PaperSize> mapOutputSize(PrintSettings.OutputSize outputSize) {

        final Map<PrintSettings.OutputSize, PaperSize> map = new HashMap<>();
        map.put(PrintSettings.OutputSize.A4, PaperSize.A4);
        map.put(PrintSettings.OutputSize.A3, PaperSize.A3);
        map.put(PrintSettings.OutputSize.A5, PaperSize.A5);
        map.put(PrintSettings.OutputSize.B4, PaperSize.B4);
        map.put(PrintSettings.OutputSize.B5, PaperSize.B5);
        map.put(PrintSettings.OutputSize.LETTER, PaperSize.LETTER);
        map.put(PrintSettings.OutputSize.LEGAL, PaperSize.LEGAL_14);
        map.put(PrintSettings.OutputSize.TABLOID, PaperSize.LEDGER);
        map.put(PrintSettings.OutputSize.POSTCARD, PaperSize.Postcard2);

        return Optional.ofNullable(map.get(outputSize));
    }

    private PaperSize resolveOutputSize(PrintSettings settings) {
        return mapOutputSize(settings.getOutputSize())
                .orElseThrow(IllegalArgumentException::new);
    }

    private PaperType mapPaperType(PrintSettings settings) {

        final Map<PrintSettings.PaperType, PaperType> map = new HashMap<>();

        map.put(PrintSettings.PaperType.PLAIN, PaperType.PLAIN);
        map.put(PrintSettings.PaperType.LIGHT_CARD, PaperType.BOND);
        map.put(PrintSettings.PaperType.LIGHT_CARD_S2, PaperType.BONDS2);

        return Optional.ofNullable(map.get(settings.getPaperType()))
                .orElseThrow(IllegalArgumentException::new);
    }

    /**
     * Fixed pixel dimensions of the rendered page for each paper size. An unmapped size gives an
     * empty result, and scaleToPaper then leaves the bitmap unscaled.
     */
    private Optional<Rect> pixelSizeFor(PrintSettings2 settings) {
        final Map<PaperSize, Rect> map = new HashMap<>();
        map.put(PaperSize.A4, new Rect(0, 0, 4768, 6848));
        map.put(PaperSize.A3, new Rect(0, 0, 6848, 9760));
        map.put(PaperSize.A5, new Rect(0, 0, 3328, 4768));
        map.put(PaperSize.B4, new Rect(0, 0, 5728, 8416));
        map.put(PaperSize.B5, new Rect(0, 0, 4128, 5824));
        map.put(PaperSize.LETTER, new Rect(0, 0, 4928, 6432));
        map.put(PaperSize.LEGAL_14, new Rect(0, 0, 4928, 8224));
        map.put(PaperSize.LEDGER, new Rect(0, 0, 6432, 10016));
        map.put(PaperSize.Postcard2, new Rect(0, 0, 2176, 3328));
        return Optional.ofNullable(map.get(settings.paperSize));
    }

    private static boolean skipPageDrawing() {
        return false;
    }

    /**
     * Stretches the bitmap to the exact width and height without keeping its aspect ratio. When a
     * new bitmap is made, the source is recycled, so the caller must use only the returned bitmap.
     */
    private Bitmap scaleToPaper(Bitmap src, PrintSettings2 settings) {
        final Optional<Rect> bounds = pixelSizeFor(settings);
        if (!bounds.isPresent()) {
            return src;
        }
        Rect rect = bounds.get();
        if ((src.getWidth() == rect.width()) && (src.getHeight() == rect.height())) {
            return src;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(
                src, rect.width(), rect.height(), true);
        src.recycle();
        return scaled;
    }

    private void reportHalfProgress(float progress) {
        // Maps rendering progress into the first half of the range: 40 percent of a page arrives
        // as 0.4 and is reported as 0.2.
        progressListener.accept(0.5f * progress);
    }

    private void writeTrailer(OutputStream output, PrintJob2 job) throws IOException {
        // The trailer is read into a fixed 32-byte buffer, and endJob is told that capacity. A
        // result of zero or less aborts the job before anything is written.
        byte[] buf = new byte[32];
        int length = job.endJob(buf, buf.length);
        if (length <= 0) {
            throw new ScanParam(length);
        }
        output.write(buf, 0, length);
    }

    private void writeHeader(OutputStream output, PrintJob2 job, PrintSettings2 settings) throws IOException {
        // startJob returns the header length first; a non-positive value aborts before any byte
        // is written, and the buffer is then sized to fit that length exactly.
        int length = job.startJob(settings);
        if (length <= 0) {
            throw new ScanParam(length);
        }
        byte[] buf = new byte[length];
        length = job.readStartJob(buf, buf.length);
        if (length < 0) {
            throw new ScanParam(length);
        }
        output.write(buf, 0, length);
    }

    private void writePage(Context context,
                           OutputStream output,
                           PrintJob2 job,
                           PrintSettings2 settings, File source) throws IOException {

        // The temporary raw file lives only for this page; closing it ends the try block after the
        // page data has been copied to the spool.
        try (TempFile temp = new TempFile(context, "cache", ".raw")) {
            final RasterSize size = renderRaster(source, settings, temp.getFile());
            // Progress callbacks are posted to the main looper, so the progress consumer always
            // runs on the main thread.
            final android.os.Handler handler = new android.os.Handler(context.getMainLooper());
            final ProgressListener listener = new ProgressListener() {
                @Override
                public void onProgress(int percent) {
                    handler.post(() -> reportPercent(percent));
                }

                private void reportPercent(int percent) {
                    forwardProgress(RasterSpoolPlugin.this, percent / 100.0f);
                }
            };
            int length;
            // renderPage returns the length of the rendered page data, which is then used to size
            // the buffer for readOutputPage, the same two-step pattern as the header.
            length = job.renderPage(temp.getFile().getPath(),
                    size.width(), size.height(), settings.colorMode, listener);
            if (length <= 0) {
                throw new ScanParam(length);
            }
            byte[] buf = new byte[length];
            length = job.readOutputPage(buf, buf.length);
            if (length < 0) {
                throw new ScanParam(length);
            }
            output.write(buf, 0, length);
        }
    }

    @Override
    public boolean createSpoolJob(PrintSettings settings,
                                  List<File> pageImageList,
                                  File spool,
                                  Context context) {
        // The steps must run in order: header, then pages, then trailer, all into one buffered
        // stream that is closed on every exit path.
        try (OutputStream outputStream =
                     new BufferedOutputStream(new FileOutputStream(spool))) {
            final PrintJob2 job = new PrintJob2(context);
            final PrintSettings2 jobSettings = createJobSettings(settings);

            writeHeader(outputStream, job, jobSettings);
            for (File source : pageImageList) {
                if (cancelRequested.getAsBoolean()) {
                    // a cancelled job ends without a trailer
                    job.cancel();
                    return true;
                }
                writePage(context, outputStream, job, jobSettings, source);
            }
            writeTrailer(outputStream, job);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            errorReporter.accept("ERR_LTC_CON_EXCEPTION", e.toString());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage(), t);
            errorReporter.accept("ERR_LTC_CON_THROWABLE", t.toString());
            return false;
        }
        return true;
    }

    @Override
    public String getId() {
        return "e2dc1bc1-2e5c-452e-9d35-77b1da829497";
    }

    @Override
    public BooleanSupplier getIsSkippingPageDrawing() {
        return RasterSpoolPlugin::skipPageDrawing;
    }

    @Override
    public boolean isSupported(String modelName) {
        // Substring match: the pattern "X1" accepts the model name "PRO-X1-A". An empty pattern
        // array accepts nothing, and a null model name throws when the method reference is
        // created.
        return Arrays.stream(supportedPatterns).anyMatch(modelName::contains);
    }

    @Override
    public boolean isSupportedMediaType(PrintSettings.OutputSize outputSize) {
        // True exactly for the sizes that resolveOutputSize can convert.
        return mapOutputSize(outputSize).isPresent();
    }

    @Override
    public boolean isUseJpegCompress() {
        return false;
    }

    @Override
    public void setJobTransferProgress(float progress) {
        // Maps transfer progress into the second half of the range: 0.4 is reported as 0.7.
        progressListener.accept(0.5f + 0.5f * progress);
    }
}
