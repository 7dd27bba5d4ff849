package plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elsadex.fb.printlib.BitmapStore;
import com.elsadex.fb.printlib.PrintSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import printing.raster.RasterSpoolPlugin;

/**
 * Spool plug-in for the models of the BSdk engine. It spools like RasterSpoolPlugin; when the job
 * is an automatic 1-up, the app skips drawing the pages and hands over the image files as they
 * are, and this plug-in decodes them into page bitmaps first.
 */
public class BsdkPlugin extends RasterSpoolPlugin {
    private static final String TAG = "BsdkPlugin";

    private final BooleanSupplier autoOneUp;
    private final BiConsumer<String, String> errorReporter;

    public BsdkPlugin(String[] supportedPatterns,
                      BooleanSupplier autoOneUp,
                      Consumer<Float> progressListener,
                      BooleanSupplier cancelRequested,
                      BiConsumer<String, String> errorReporter) {
        super(supportedPatterns, progressListener, cancelRequested, errorReporter);
        this.autoOneUp = autoOneUp;
        this.errorReporter = errorReporter;
    }

    @Override
    public String getId() {
        return "5b0e7a36-1f7d-4c5e-8a43-0d2b9f6c31a8";
    }

    @Override
    public BooleanSupplier getIsSkippingPageDrawing() {
        return autoOneUp;
    }

    @Override
    public boolean createSpoolJob(PrintSettings settings, List<File> pageImageList, File spool, Context context) {
        if (!autoOneUp.getAsBoolean()) {
            return super.createSpoolJob(settings, pageImageList, spool, context);
        }
        List<File> pages = new ArrayList<>();
        try {
            for (File image : pageImageList) {
                Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
                if (bitmap == null) {
                    errorReporter.accept("ERR_BSDK_DECODE", image.getName());
                    return false;
                }
                File page = File.createTempFile("bsdk_page", ".raw", context.getCacheDir());
                pages.add(page);
                BitmapStore.saveBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false), page);
                bitmap.recycle();
            }
            return super.createSpoolJob(settings, pages, spool, context);
        } catch (Exception | OutOfMemoryError e) {
            Log.e(TAG, "page conversion failed", e);
            errorReporter.accept("ERR_BSDK_EXCEPTION", e.toString());
            return false;
        } finally {
            for (File page : pages) {
                page.delete();
            }
        }
    }
}
