package start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.TalmeLia.CBridge;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for Android's PDF renderer, android.graphics.pdf.PdfRenderer and its Page, which
 * Robolectric doesn't provide (its constructor ends in ART's file descriptor ownership,
 * FileDescriptor.getOwnerId$, which the JVM lacks). The renderer is not rebuilt: this shadow hands
 * on to the project's PDF stand-in, com.TalmeLia.CBridge (libcbridge): the page count, and a page
 * drawn from the JPEG image that the page shows, filling the page (scanned, image-only PDFs; other
 * pages fail to render). A page's size in points is its /MediaBox, in the file's order.
 * Registered for every test and the start in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*\\]");

    @RealObject private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    private String path;
    private int pageCount;
    private final List<int[]> sizes = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        path = "/proc/self/fd/" + input.getFd();
        pageCount = CBridge.getInstance().getPageNum(path, "", "");
        Matcher box = MEDIA_BOX.matcher(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1));
        while (box.find()) {
            sizes.add(new int[] {Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                    Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))});
        }
        if (pageCount < 0 || sizes.isEmpty()) {
            throw new IOException("file not in PDF format or corrupted");
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            input.close();
        } catch (IOException e) {
            // closed quietly, as Android's renderer does
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            return renderer.sizes.get(Math.min(index, renderer.sizes.size() - 1))[0];
        }

        @Implementation
        protected int getHeight() {
            return renderer.sizes.get(Math.min(index, renderer.sizes.size() - 1))[1];
        }

        /** Without a transform the page fills the clip, or the whole bitmap, as Android's does. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            Bitmap image = null;
            try {
                File dir = Files.createTempDirectory("pdfpage").toFile();
                File jpeg = new File(dir, (index + 1) + ".jpg");
                if (CBridge.getInstance().createJpeg(renderer.path, index + 1, 72, "", dir.getPath()) == 0) {
                    image = BitmapFactory.decodeFile(jpeg.getPath());
                }
                jpeg.delete();
                dir.delete();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            if (image == null) {
                throw new IllegalStateException("page " + (index + 1) + " shows no JPEG image");
            }
            Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
            Matrix matrix = transform;
            if (matrix == null) {
                matrix = new Matrix();
                matrix.setRectToRect(new RectF(0, 0, getWidth(), getHeight()), new RectF(clip), Matrix.ScaleToFit.FILL);
            }
            Canvas canvas = new Canvas(destination);
            canvas.clipRect(clip);
            canvas.concat(matrix);
            canvas.drawBitmap(image, null, new RectF(0, 0, getWidth(), getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
            image.recycle();
        }

        @Implementation
        protected void close() {
        }
    }
}
