package com.elsadex.fb.printutility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elsadex.fb.printutility.qb.parameter.ColorMode2;
import com.elsadex.fb.prt.PrintUtility.R;

import java.util.List;

import app.container.PreviewPrintJob;
import app.util.PrintJob2;

/**
 * Scrolling column of preview pages, one PreviewPageView (with its loading indicator) per drawer
 * of a print job; each page takes the height of the layout.
 */
public class PreviewLayout extends ScrollView {

    public interface OnPreviewChangedListener {
        void onPreviewChanged(int firstVisiblePageIndex);
    }

    private final LinearLayout pages;
    private boolean drawMargin;
    private OnTouchListener previewTouchListener;
    private OnPreviewChangedListener previewChangedListener;
    private int defaultViewIndex;
    private int firstVisiblePage;
    private boolean showNoPrintableItem = true;
    private boolean useLayoutColorSpace;
    private ColorMode2 colorSpaceType = ColorMode2.Color;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDrawMargin(boolean drawMargin) {
        this.drawMargin = drawMargin;
    }

    public void setPreviewViewOnTouchListener(OnTouchListener listener) {
        previewTouchListener = listener;
        setOnTouchListener(listener);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (!(pages.getChildAt(i) instanceof ViewGroup)) {
                continue;
            }
            ViewGroup page = (ViewGroup) pages.getChildAt(i);
            if (page.getChildAt(0) instanceof PreviewPageView) {
                page.getChildAt(0).setOnTouchListener(listener);
            }
        }
    }

    public void setPreviewChangedListener(OnPreviewChangedListener listener) {
        previewChangedListener = listener;
    }

    public void setShowNoPrintableItem(boolean show) {
        showNoPrintableItem = show;
    }

    public void setDefaultViewIndex(int index) {
        defaultViewIndex = index;
        post(() -> scrollTo(0, defaultViewIndex * getHeight()));
    }

    public int getFirstVisiblePageIndex() {
        return firstVisiblePage;
    }

    /** The preview shows every page in the given colour instead of each drawer's own. */
    public void setColorSpaceType(ColorMode2 colorSpaceType) {
        this.colorSpaceType = colorSpaceType;
        useLayoutColorSpace = true;
    }

    public boolean isUseLayoutColorSpace() {
        return useLayoutColorSpace;
    }

    public ColorMode2 getColorSpaceType() {
        return colorSpaceType;
    }

    /** Shows the drawers the job already holds, or builds them when it has none yet. */
    public void setCachedPreviewDrawers(PrintJob2 job) {
        List<PreviewDrawer> drawers = (job instanceof PreviewPrintJob) ? ((PreviewPrintJob) job).getJobs() : null;
        if (drawers == null) {
            setPreviewDrawersFrom(job);
        } else {
            setPreviewDrawers(drawers);
        }
    }

    /** Builds the sheets of the job anew and shows them. */
    public void setPreviewDrawersFrom(PrintJob2 job) {
        setPreviewDrawers((job instanceof PreviewPrintJob)
                ? ((PreviewPrintJob) job).loadJobs()
                : PreviewDrawer.createDrawers(job, false, false, getContext()));
    }

    public void setPreviewDrawers(List<PreviewDrawer> drawers) {
        pages.removeAllViews();
        if (drawers == null || drawers.isEmpty()) {
            if (showNoPrintableItem) {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(R.string.preview_no_printable_item);
                pages.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return;
        }
        for (PreviewDrawer drawer : drawers) {
            FrameLayout page = new FrameLayout(getContext());
            ProgressBar indicator = new ProgressBar(getContext());
            indicator.setVisibility(INVISIBLE);
            PreviewPageView view = new PreviewPageView(this, drawer, indicator, drawers.size(), drawMargin,
                    previewTouchListener, getContext());
            page.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            page.addView(indicator, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            pages.addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pageHeight()));
        }
        requestLayout();
    }

    private int pageHeight() {
        // Before the first layout the page takes the shape of an A4 sheet across the width.
        int height = getHeight();
        return height > 0 ? height : (int) (Math.max(getWidth(), 1) * 1.414f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i) instanceof FrameLayout) {
                    pages.getChildAt(i).getLayoutParams().height = h;
                }
            }
            pages.requestLayout();
            scrollTo(0, defaultViewIndex * h);
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int first = getHeight() > 0 ? t / getHeight() : 0;
        if (first != firstVisiblePage) {
            firstVisiblePage = first;
            if (previewChangedListener != null) {
                previewChangedListener.onPreviewChanged(first);
            }
        }
    }
}
