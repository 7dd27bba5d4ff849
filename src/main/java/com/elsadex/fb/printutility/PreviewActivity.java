package com.elsadex.fb.printutility;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.List;

import app.container.PreviewPrintJob;
import app.container.PrintJobHelper;
import app.util.PrintJob2;

/**
 * Shows the pages of the print job named by the intent ("printJobID"), one page per screen,
 * starting at the page given as "index". Subclasses choose the layout (it holds the
 * PreviewLayout), whether the pages are prepared off the main thread, and whether they are shown
 * in the job's colour mode.
 */
public class PreviewActivity extends AppCompatActivity {

    protected int layoutResId = R.layout.select_print_page_activity;
    protected boolean loadInBackground = false;
    protected boolean withColorSpace = true;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected PreviewLayout previewLayout;
    protected PrintJob2 printJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        previewLayout = findViewById(R.id.PreviewLayout);
        printJob = PrintJobHelper.getPrintJobFromActivity(this);
        if (printJob == null) {
            finish();
            return;
        }
        if (withColorSpace) {
            previewLayout.setColorSpaceType(printJob.getColorSetting());
        }
        applyViewIndex(getIntent().getIntExtra("index", 0));
    }

    /**
     * Builds the page previews anew (after a page was left out, the count changes) and shows the
     * page at index; -1 keeps the page that is showing now.
     */
    protected void applyViewIndex(int index) {
        final int viewIndex = (index < 0) ? previewLayout.getFirstVisiblePageIndex() : index;
        if (loadInBackground) {
            new Thread(() -> {
                List<PreviewDrawer> drawers = loadPages();
                mainHandler.post(() -> showPages(drawers, viewIndex));
            }).start();
        } else {
            showPages(loadPages(), viewIndex);
        }
    }

    private List<PreviewDrawer> loadPages() {
        if (printJob instanceof PreviewPrintJob) {
            return ((PreviewPrintJob) printJob).loadPreview(false, this);
        }
        return PreviewDrawer.createDrawers(printJob, true, false, this);
    }

    private void showPages(List<PreviewDrawer> drawers, int viewIndex) {
        if (isFinishing()) {
            return;
        }
        previewLayout.setPreviewDrawers(drawers);
        int count = (drawers == null) ? 0 : drawers.size();
        previewLayout.setDefaultViewIndex(Math.max(0, Math.min(viewIndex, count - 1)));
    }
}
