/*
 * Renders pages and recorded Pictures onto an Android Canvas, which must be set with setCanvas
 * before rendering because most methods use it without a null check. In Color mode a Picture is
 * drawn directly. Otherwise it is rasterized at device resolution and drawn through a
 * zero-saturation filter, which makes it grayscale. Each renderPicture call is wrapped in save and
 * restore, so its clip and transforms do not carry over into later drawing.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Log;

import com.elsadex.fb.printutility.qb.parameter.ColorMode2;

/** android.graphics.Canvasを用いた出力実装 */
public class CanvasContext extends LayoutStrategy {
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    protected Canvas getCanvas() {
        return canvas;
    }

    @Override
    public boolean isOffsetValid(SizeF offset, SizeF source) {
        if (canvas == null) {
            return false;
        }

        float[] values = new float[] {
                source.width,
                source.height
        };

        // mapVectors ignores translation, so only scale, rotation and skew apply; under a 2x scale
        // a 10x5 source yields an offset of 20x10.
        Matrix m = canvas.getMatrix();

        m.mapVectors(values);

        offset.width = values[0];
        offset.height = values[1];

        return true;
    }

    @Override
    public void setOffset(float x, float y) {
        canvas.translate(x, y);
    }

    @Override
    public void setZoom(float zoom) {
        canvas.rotate(zoom);
    }

    @Override
    public void prepare(BoundsRect bounds) {
        canvas.clipRect(bounds.toRectF());
    }

    @Override
    public void renderPage(
            PrintImage image, BoundsRect bounds, ProgressListener listener) {
        // drawTo returning false is taken as cancellation, which resets the layout state.
        boolean cancelled = !image.drawTo(new CanvasAccess(this), bounds, isRotated(), false, listener);
        if (cancelled) {
            onReset();
        }
    }

    @Override
    public void renderPicture(Picture picture, BoundsRect source, BoundsRect destination, ProgressListener listener) {
        canvas.save();
        canvas.clipRect(destination.toRectF());

        canvas.translate(destination.position.x, destination.position.y);
        // Converts source units to destination units; a 100x200 source drawn into a 50x100
        // destination gives 0.5 on both axes.
        float scaleX = destination.size.width / source.size.width;
        float scaleY = destination.size.height / source.size.height;
        canvas.scale(scaleX, scaleY);

        if (getPaperSize() == ColorMode2.Color) {
            canvas.translate(-source.position.x, -source.position.y);
            picture.draw(canvas);
        } else {
            // The source rectangle pushed through the current matrix gives the area it covers in
            // device pixels, so the bitmap matches the output resolution.
            RectF bitmapBounds = new RectF(0, 0, source.size.width, source.size.height);
            canvas.getMatrix().mapRect(bitmapBounds);
            int canvasWidth = Math.round(bitmapBounds.width());
            int canvasHeight = Math.round(bitmapBounds.height());
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            } catch (Throwable t) {
                Log.e("PrintUtil.CanvasContext", "Bitmap.createBitmap() failed. " + t);
                // Balances the earlier save before returning without drawing.
                canvas.restore();
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            scaleX = bitmapBounds.width() / source.size.width;
            scaleY = bitmapBounds.height() / source.size.height;
            canvas.scale(scaleX, scaleY);
            canvas.translate(-source.position.x, -source.position.y);
            picture.draw(canvas);
            // An identity matrix plus the mapped top-left corner draws the bitmap one-to-one in
            // device pixels, since its scale was already applied when it was filled.
            this.canvas.setMatrix(new Matrix());
            this.canvas.translate(bitmapBounds.left, bitmapBounds.top);

            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));

            this.canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        // Here canvas refers to the field again, and this restore also undoes the matrix
        // replacement and translation above.
        canvas.restore();
    }

    @Override
    public void start() {
        canvas.restore();
    }

    @Override
    public void stop() {
        canvas.save();
    }

    public CanvasContext(ColorMode2 paperSize, float zoom, boolean rotate) {
        super(paperSize, zoom, rotate);
    }

    /** キャンバスアクセス */
    private Canvas canvas;
}
