package com.elsadex.fb.printutility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.container.PreviewFragment;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import com.elsadex.fb.prt.PrintUtility.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scanned pages in the preview: turned through, one clipped, all sent to print. */
@RunWith(RobolectricTestRunner.class)
public class ScanPreviewActivityTest {

    private static View2 page(ScanPreviewActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment && ((PreviewFragment) f).getPosition() == position && f.getView() != null) {
                return new View2(f.getView().findViewById(R.id.frg_preview_txt_page), f.getView().findViewById(R.id.frg_preview_img_preview));
            }
        }
        return null;
    }

    private static class View2 {
        final TextView caption;
        final ImageView image;
        View2(TextView caption, ImageView image) { this.caption = caption; this.image = image; }
        int imageWidth() {
            return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
        }
    }

    @Test
    public void pagesTurnAndOneIsClippedThenAllArePrinted() throws Exception {
        ArrayList<Uri> scanned = new ArrayList<>();
        scanned.add(Uri.fromFile(ClippingActivityTest.photo("scan1.jpg")));
        scanned.add(Uri.fromFile(ClippingActivityTest.photo("scan2.jpg")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanPreviewActivity.class)
                .putParcelableArrayListExtra(ScanPreviewActivity.EXTRA_SCANNED_URIS, scanned);
        ScanPreviewActivity activity = Robolectric.buildActivity(ScanPreviewActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.scan_preview_pager);
        assertEquals(2, pager.getAdapter().getCount());
        ClippingActivityTest.waitFor(() -> page(activity, 0) != null && page(activity, 0).imageWidth() == 600);
        assertEquals("1 / 2", page(activity, 0).caption.getText().toString());

        // the second thumbnail turns to the second page
        RecyclerView thumbnails = activity.findViewById(R.id.scan_preview_thumbnails);
        thumbnails.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", page(activity, 1).caption.getText().toString());

        activity.findViewById(R.id.scan_preview_btn_clip).performClick();
        Intent clip = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ClippingActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(scanned.get(1).getPath(), clip.getStringExtra(ClippingActivity.targetImagePathKey));

        File clipped = new File(scanned.get(1).getPath().replace(".jpg", "-clip.jpg"));
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", clipped);
        shadowOf(activity).receiveResult(clip, Activity.RESULT_OK,
                new Intent().putExtra(ClippingActivity.targetImagePathKey, clipped.getPath()));
        ClippingActivityTest.waitFor(() -> page(activity, 1).imageWidth() == 120);

        // to the current printer, both pages
        PrinterManager.getInstance().select(PrinterInfo2.createFromAddress("127.0.0.1"));
        activity.findViewById(R.id.scan_preview_btn_print).performClick();
        Intent print = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(print.getComponent().getClassName())
                .asSubclass(Activity.class), print).setup().get();
        Intent printing = shadowOf(screen).getNextStartedActivity();
        assertEquals(InPrintingActivity.class.getName(), printing.getComponent().getClassName());
        assertEquals(2, PrintJobHelper.getPrintJob((PrintUtilApp) activity.getApplication(),
                PrintJobHelper.getPrintJobId(printing)).getPageCount());
    }
}
