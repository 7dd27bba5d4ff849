package com.elsadex.fb.printutility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.elsadex.fb.prt.PrintUtility.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Clipping a photo: the page's corners are found, dragged, reset, and the page is cut out. */
@RunWith(RobolectricTestRunner.class)
public class ClippingActivityTest {
    private ClippingActivity activity;
    private ClippingImgView view;
    private float[] found;

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(done.getAsBoolean());
    }

    /** A white page, 400 x 300 at (100, 80), on a dark table. */
    static File photo(String name) throws Exception {
        BufferedImage img = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(40, 50, 60));
        g.fillRect(0, 0, 600, 450);
        g.setColor(Color.WHITE);
        g.fillRect(100, 80, 400, 300);
        g.dispose();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "image");
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    @Before
    public void openOnAPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClippingActivity.class)
                .putExtra(ClippingActivity.targetImagePathKey, photo("page.jpg").getPath());
        ActivityController<ClippingActivity> controller = Robolectric.buildActivity(ClippingActivity.class, intent).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.img_clipping_view);
        waitFor(() -> view.getDefaultApex() != null && view.scale > 0);
        found = view.getCurrentApex();
        float[] page = {100, 80, 499, 80, 499, 379, 100, 379};
        for (int i = 0; i < 8; i++) {
            assertEquals(page[i], found[i], 6);
        }
    }

    private void drag(float[] from, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, from[0] + dx, from[1] + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy, 0));
    }

    private static double edge(float[] q, int i, int j) {
        return Math.hypot(q[2 * i] - q[2 * j], q[2 * i + 1] - q[2 * j + 1]);
    }

    @Test
    public void clipsTheCornersChosenToASmallerPicture() throws Exception {
        drag(view.topLeftApex.clone(), 40, 30);
        drag(view.bottomRightApex.clone(), -50, -40);
        float[] chosen = view.getCurrentApex();
        assertTrue(view.getIsApexEdited());

        activity.findViewById(R.id.btn_clipping_clip).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String clipped = shadowOf(activity).getResultIntent().getStringExtra(ClippingActivity.targetImagePathKey);
        BufferedImage out = ImageIO.read(new File(clipped));
        // the longer of each pair of opposite edges of the chosen corners
        double w = Math.max(edge(chosen, 0, 1), edge(chosen, 3, 2));
        double h = Math.max(edge(chosen, 0, 3), edge(chosen, 1, 2));
        assertEquals(w, out.getWidth(), 3);
        assertEquals(h, out.getHeight(), 3);
        assertTrue(out.getWidth() < 380 && out.getHeight() < 280);
    }

    @Test
    public void resetRestoresTheCornersFound() throws Exception {
        drag(view.topLeftApex.clone(), 60, 30);
        assertTrue(view.getCurrentApex()[0] > found[0] + 20);

        activity.findViewById(R.id.btn_clipptin_reset).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertArrayEquals(found, view.getCurrentApex(), 0.01f);
        assertTrue(!view.getIsApexEdited());
    }
}
