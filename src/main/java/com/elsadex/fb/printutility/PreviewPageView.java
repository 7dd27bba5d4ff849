/*
 * Draws one preview page with a page-number label under it. Measuring fits the page size into the
 * view above the label strip; drawing either renders the page directly through the drawer or
 * paints a bitmap that the drawer produces asynchronously. layoutPage sets scale, imageFrame,
 * pageFrame and the margin values that onDraw, containsPoint and pageIndexAt read, so it must have
 * run through onMeasure before they are used. The color mode comes from the layout when the layout
 * overrides it, otherwise from the drawer, and taps are mapped back into page coordinates to find
 * a page index.
 */
package com.elsadex.fb.printutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import app.container.ThemeColors;

import app.util.BoundsRect;
import app.util.FloatPoint;
import app.util.PrintUtil;
import app.util.SizeF;

import com.elsadex.fb.printutility.qb.parameter.ColorMode2;

class PreviewPageView extends View {
    private PreviewDrawer document;

    /**
     * Label strip along the bottom: it starts labelHeight + labelGap above the bottom edge and is
     * labelHeight tall; its width is set at the end of layoutPage.
     */
    private BoundsRect pageFrame;
    private BoundsRect imageFrame;

    /**
     * Factor from page units to pixels, shared by the direct drawing path and pageIndexAt.
     */
    private float scale;

    private ProgressBar loadingIndicator;
    private int totalPages;

    /**
     * Non-null once a bitmap render has been requested; it is only cleared in finalize, so onDraw
     * starts a render at most once per view.
     */
    private PreviewDrawer.DrawListener loadListener = null;

    private PreviewLayout previewLayout;

    /**
     * Taken from document.isCacheEnabled(); when the height limits the page, true centers it in
     * the full width, while false shrinks the view to the page's width.
     */
    private boolean centerHorizontally;

    /**
     * Margin size as a fraction of the image frame's longer side, applied when drawMargin is set.
     */
    private final float marginRatio = 0.013804713f;
    private boolean drawMargin;
    private int margin;
    private float imageScale;
    private float offsetX;
    private float offsetY;

    /**
     * These initializers run after super(context), so getContext() is already available to them.
     */
    private final int horizontalMargin = PrintUtil.dpToPx(getContext(), 6);
    private final int verticalMargin = PrintUtil.dpToPx(getContext(), 8);
    private final int labelTextSize = PrintUtil.dpToPx(getContext(), 14);
    private final int labelHeight = PrintUtil.dpToPx(getContext(), 16);
    private final int labelGap = PrintUtil.dpToPx(getContext(), 6);

    public PreviewPageView(PreviewLayout previewLayout, PreviewDrawer document, ProgressBar loadingIndicator,
                           int totalPages, boolean drawMargin, OnTouchListener touchListener, Context context) {
        super(context);

        this.previewLayout = previewLayout;
        this.document = document;
        this.loadingIndicator = loadingIndicator;
        this.totalPages = totalPages;
        this.centerHorizontally = document.isCacheEnabled();

        // The drawing cache is turned on only for the direct drawing path; the custom-layout path
        // paints its own bitmap.
        if (!this.document.shouldUseCustomLayout()) {
            setDrawingCacheEnabled(true);
        }

        if (touchListener != null) {
            setOnTouchListener(touchListener);
        }

        setClickable(true);

        this.drawMargin = drawMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] bounds = new int[] {
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        };
        layoutPage(bounds);

        setMeasuredDimension(bounds[0], bounds[1]);
    }

    /**
     * Writes the chosen width back into bounds[0] and leaves the height as given. Example: bounds
     * 600 x 1000, page 200 x 300, and every margin and label term 10 px: pageFrame.y = 980,
     * maxWidth = 580, widthScale = 2.9, maxHeight = 960, heightScale = 3.2, so width limits; the
     * image is 580 x 870 with top 10 + (960 - 870) / 2 = 55.
     */
    public void layoutPage(int[] bounds) {
        SizeF pageSize = document.getPageSize();

        pageFrame = BoundsRect.of(0, bounds[1] - (labelHeight + labelGap), 0, labelHeight);

        float maxWidth = bounds[0] - (horizontalMargin + horizontalMargin);
        float widthScale = maxWidth / pageSize.width;
        float maxHeight = pageFrame.position.y - (verticalMargin + verticalMargin);
        float heightScale = maxHeight / pageSize.height;

        int width;
        imageFrame = BoundsRect.of(0, 0, 0, 0);

         // The smaller scale wins so the whole page fits; on this branch the image is centered
         // vertically in the space above the label.
         if (widthScale <= heightScale) {
            scale = widthScale;

            imageFrame.size.width = maxWidth;
            imageFrame.size.height = scale * pageSize.height;
            imageFrame.position.x = horizontalMargin;
            imageFrame.position.y = verticalMargin + (maxHeight - imageFrame.size.height) / 2;

            width = bounds[0];

        } else {
            scale = heightScale;

            imageFrame.size.width = scale * pageSize.width;
            imageFrame.size.height = maxHeight;

            if (centerHorizontally) {
                imageFrame.position.x = horizontalMargin + (maxWidth - imageFrame.size.width) / 2;
                width = bounds[0];

            } else {
                imageFrame.position.x = horizontalMargin;
                width = (int)(imageFrame.size.width + (horizontalMargin + horizontalMargin));
            }

            imageFrame.position.y = verticalMargin;
        }

        pageFrame.size.width = width;

        // The margin insets the drawing inside imageFrame. For example, a 12 px margin on a 580 x
        // 870 frame gives imageScale = min(556/580, 846/870) ≈ 0.959, offsetX = 12 and offsetY ≈
        // 18, which onDraw applies when drawMargin is set.
        margin = Math.round(Math.max(imageFrame.getWidth(), imageFrame.getHeight()) * marginRatio);
        imageScale = Math.min(
                (imageFrame.getWidth() - margin*2) / imageFrame.getWidth(),
                (imageFrame.getHeight() - margin*2) / imageFrame.getHeight()
        );
        offsetX = (imageFrame.getWidth() - (imageFrame.getWidth() * imageScale)) / 2;
        offsetY = (imageFrame.getHeight() - (imageFrame.getHeight() * imageScale)) / 2;

        bounds[0] = width;
    }

    /**
     * Builds the page-to-view transform: translate to imageFrame, scale by scale, and for rotated
     * drawers shift by the page height and turn by -90 degrees. It inverts that transform, maps
     * the touch into page coordinates, and passes the point to the drawer's getHeightFor, whose
     * result is used as the page index.
     */
    public int pageIndexAt(MotionEvent event) {
        float[] point = {
                event.getX(),
                event.getY()
        };

        // map the touch point back into page coordinates
        Matrix transform = new Matrix();
        transform.preTranslate(imageFrame.getLeft(), imageFrame.getTop());
        transform.preScale(scale, scale);

        if (document.isRotated()) {
            transform.preTranslate(0, document.getPageSize().height);
            transform.preRotate(-90);
        }

        Matrix inverse = new Matrix();
        transform.invert(inverse);

        inverse.mapPoints(point);

        return document.getHeightFor(FloatPoint.of(point[0], point[1]));
    }

    public int getIndex() {
        return document.getLength();
    }

    public int getCurrentPageIndex() {
        return document.getPageIndex();
    }

    public boolean containsPoint(float x, float y) {
        return imageFrame.toRectF().contains(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer save and restore undo the margin translate and scale before the label is
        // drawn, so the label keeps full size.
        canvas.save();

        // Fills imageFrame with the window background, then shrinks everything drawn after it by
        // imageScale, shifted by offsetX and offsetY.
        if (drawMargin) {
            Paint paint = new Paint();
            ThemeColors.getWindowBackgroundColor(getContext()).ifPresent(paint::setColor);

            RectF rect = new RectF(
                    imageFrame.getLeft(),
                    imageFrame.getTop(),
                    imageFrame.getRight(),
                    imageFrame.getBottom()
            );

            canvas.drawRect(rect, paint);

            canvas.translate(offsetX, offsetY);
            canvas.scale(imageScale, imageScale);
        }

        // A ready bitmap is scaled by the smaller ratio to fit imageFrame, desaturated in gray
        // mode, and handed back through recycleBitmap after drawing.
        if (document.shouldUseCustomLayout()) {
            Bitmap bitmap = document.getDrawingCache();

            if (bitmap != null) {
                canvas.save();

                canvas.translate(imageFrame.getLeft(), imageFrame.getTop());

                float zoom = Math.min(
                        imageFrame.size.width / bitmap.getWidth(),
                        imageFrame.size.height / bitmap.getHeight()
                );
                canvas.scale(zoom, zoom);

                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                if (getColorMode() == ColorMode2.Gray) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                }

                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.restore();

                document.recycleBitmap(bitmap);

            } else if (loadListener == null) {
                loadingIndicator.setIndeterminate(true);
                loadingIndicator.setVisibility(VISIBLE);

                loadListener = new PreviewDrawer.DrawListener() {
                    @Override
                    public void onDrawn(PreviewDrawer document) {
                        loadingIndicator.setVisibility(INVISIBLE);

                        PreviewPageView.this.invalidate();
                    }
                };

                document.addListener(loadListener);
                document.startDrawing();
            }

        } else {
            // Direct path: the drawer paints in page units scaled by scale, starting at the image
            // frame's corner.
            canvas.save();

            canvas.translate(imageFrame.getLeft(), imageFrame.getTop());
            document.drawPage(canvas, getColorMode(), scale);

            canvas.restore();
        }

        canvas.restore();

        drawPageLabel(canvas);
    }

    private void drawPageLabel(Canvas canvas) {
        canvas.save();
        canvas.translate(pageFrame.position.x, pageFrame.position.y);

        Paint background = new Paint();
        ThemeColors.getWindowBackgroundColor(getContext()).ifPresent(background::setColor);
        canvas.drawRect(new RectF(0, 0, getWidth(), pageFrame.size.height), background);

        // The label is 1-based, so index 0 of 5 pages shows "1/5"; the same text becomes the
        // content description.
        String pageText = (document.getPageIndex() + 1)
                + "/"
                + totalPages;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(labelTextSize);
        ThemeColors.getTextColor(getContext()).ifPresent(paint::setColor);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this sum is usually negative and y places the baseline so the
        // text is centered vertically. Example: a strip 40 tall, ascent -30, descent 8 gives
        // height -22 and y = 31, so the text spans 1 to 39.
        float height = metrics.ascent + metrics.descent;

        float x = (pageFrame.size.width - paint.measureText(pageText)) / 2;
        float y = (pageFrame.size.height - height) / 2;
        canvas.drawText(pageText, x, y, paint);

        setContentDescription(pageText);

        canvas.restore();
    }

    /**
     * The layout's color space overrides the drawer's own color mode when the layout says to use
     * it.
     */
    private ColorMode2 getColorMode() {
        return previewLayout.isUseLayoutColorSpace()
                ? previewLayout.getColorSpaceType()
                : document.getColorMode();
    }

    /**
     * Removes the pending render listener from the drawer when this view is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        unregisterLoadListener();

        super.finalize();
    }

    private void unregisterLoadListener() {
        if (loadListener != null) {
            document.removeListener(loadListener);
            loadListener = null;
        }
    }
}
