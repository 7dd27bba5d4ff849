package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.container.PreviewPrintJob;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.util.ListPageSource;
import app.util.PrintImage;
import app.util.PrintJob2;
import com.elsadex.fb.printutility.pic.jni.Image;
import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;
import document.DocumentType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Pick, set up and preview a document; choose the pages of a photo job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PrintScreensTest {

    @Test
    public void aSharedPdfShowsItsSettingsAndBothPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pdf = new File(context.getCacheDir(), "two.pdf");
        Image.convertToPdf(new String[] {jpeg(context, "p1.jpg").getPath(), jpeg(context, "p2.jpg").getPath()},
                300, pdf.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(context, PrintActivityForDoc.class)
                .setDataAndType(Uri.fromFile(pdf), "application/pdf");

        PrintActivityForDoc activity = Robolectric.buildActivity(PrintActivityForDoc.class, intent).setup().get();
        List<ImageView> pages = new ArrayList<>();
        waitFor(() -> {
            pages.clear();
            collectImages(activity.getWindow().getDecorView(), pages);
            return pages.size() == 2 && pages.get(0).getDrawable() != null && pages.get(1).getDrawable() != null;
        });

        PrintJob2 job = PrintJobHelper.getPrintJobFromActivity(activity);
        assertEquals(DocumentType.PDF, job.getContentType());
        assertEquals(2, job.getPageCount());
        ListView settings = activity.findViewById(android.R.id.list);
        assertEquals(job.getJobSettings().getSettingItems().size(), settings.getAdapter().getCount());
        assertEquals(2, pages.size());
    }

    @Test
    public void aFileThatCantBeReadGivesTheAppsError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File bad = new File(context.getCacheDir(), "bad.pdf");
        java.nio.file.Files.write(bad.toPath(), "not a document".getBytes());
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(context, PrintActivityForDoc.class)
                .setDataAndType(Uri.fromFile(bad), "application/pdf");

        Robolectric.buildActivity(PrintActivityForDoc.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message) != null
                && context.getString(com.elsadex.fb.prt.PrintUtility.R.string.err_secure_preview).equals(
                        ((android.widget.TextView) ((AlertDialog) ShadowDialog.getLatestDialog())
                                .findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void tappingAPageLeavesItOutOfTheJob() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrintUtilApp app = (PrintUtilApp) context;
        List<PrintImage> images = new ArrayList<>();
        images.add(new PrintImage(Uri.fromFile(jpeg(context, "a.jpg")), context));
        images.add(new PrintImage(Uri.fromFile(jpeg(context, "b.jpg")), context));
        PreviewPrintJob job = app.createPrintJob(new PrintSettings3(SourceType.Image, context));
        PrintJobHelper.attachContent(job, images, false);
        Intent intent = new Intent(context, SelectPrintPageActivity.class).putExtra("printJobID", app.registerPrintJob(job));

        SelectPrintPageActivity activity = Robolectric.buildActivity(SelectPrintPageActivity.class, intent).setup().get();
        List<PreviewPageView> views = new ArrayList<>();
        waitFor(() -> {
            views.clear();
            collectPages(activity.previewLayout, views);
            return views.size() == 2;
        });
        PreviewPageView first = views.get(0);
        tap(first, first.getWidth() / 2f, first.getHeight() / 3f);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            views.clear();
            collectPages(activity.previewLayout, views);
            return views.size() == 1;
        });

        assertEquals(1, job.getPageCount());
        assertTrue(((ListPageSource) job.getLayout()).getPages().get(0).getUri().getPath().endsWith("b.jpg"));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static File jpeg(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        BufferedImage image = new BufferedImage(120, 170, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(10, 10, 50, 50);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 200);
    }

    static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void collectImages(View view, List<ImageView> out) {
        if (view instanceof fitImageView) {
            out.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectImages(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void collectPages(View view, List<PreviewPageView> out) {
        if (view instanceof PreviewPageView) {
            out.add((PreviewPageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPages(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
