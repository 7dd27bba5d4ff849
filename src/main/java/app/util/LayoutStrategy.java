/*
 * Base class for page layout strategies. It keeps a paper size (typed ColorMode2), a scale and a
 * rotation flag, all fixed at construction and readable through getters. Subclasses supply
 * preparation, start and stop, zoom, offset and rendering. Its inner OffsetCalculator acts as a
 * PrintImage.DrawTarget whose computeSize works out the drawn size of an image, consulting the
 * subclass's isOffsetValid when a positive scale is set.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Picture;

import com.elsadex.fb.printutility.qb.parameter.ColorMode2;

// レイアウト戦略スーパークラス.
public abstract class LayoutStrategy {
    private ColorMode2 paperSize;
    private float scale;
    private boolean rotated;

    /**
     * Being an inner class, each instance reads scale, rotation and paper size from its enclosing
     * strategy.
     */
    protected abstract class OffsetCalculator implements PrintImage.DrawTarget {
        @Override
        public ColorMode2 getColorMode() {
            return getPaperSize();
        }

        @Override
        public SizeF computeSize(PrintImage image, BoundsRect pageBounds) {
            SizeF imageSize = image.getSize(isRotated());

            float videoWidth = 0;
            float videoHeight = 0;
            boolean needDrawBitmap = false;

            if (getScale() > 0) {
                // If scale specified, recalculate video size.
                float scale = getScale() / getBaseDpi();
                float pageWidth = pageBounds.size.width * scale;
                float pageHeight = pageBounds.size.height * scale;
                // film starts at 0×0 and is read after isOffsetValid, so that subclass call
                // decides the limit. A true result switches from the plain image size to the
                // clamped one.
                SizeF film = SizeF.of(0, 0);
                needDrawBitmap = isOffsetValid(film, SizeF.of(pageWidth, pageHeight));

                if (needDrawBitmap) {
                    float filmWidth = Math.abs(film.width);
                    float filmHeight = Math.abs(film.height);
                    boolean isImageVertical = imageSize.width <= imageSize.height;
                    boolean isFilmVertical = filmWidth <= filmHeight;

                    // Film is turned to match the image: a 400×600 portrait image with 800×500
                    // film compares against 500×800 and yields 400×600.
                    if (isImageVertical != isFilmVertical) {
                        float temp = filmWidth;
                        filmWidth = filmHeight;
                        filmHeight = temp;
                    }

                    videoWidth = Math.round(Math.min(imageSize.width, filmWidth));
                    videoHeight = Math.round(Math.min(imageSize.height, filmHeight));
                }
            }

            if (!needDrawBitmap) {
                videoWidth = imageSize.width;
                videoHeight = imageSize.height;
            }

            // Truncated to whole units before returning, so a 100.7-wide image yields 100 when no
            // scale applies.
            return SizeF.of((int)videoWidth, (int)videoHeight);
        }

        public void drawBitmap(Bitmap bitmap, BoundsRect pageBounds, ProgressListener progressListener) {
        }
    }

    /**
     * コンストラクタ.
     * @param paperSize 用紙サイズ.
     * @param scale 拡大率.
     * @param rotated 回転の有無.
     */
    public LayoutStrategy(ColorMode2 paperSize, float scale, boolean rotated) {
        this.paperSize = paperSize;
        this.scale = scale;
        this.rotated = rotated;
    }

    /**
     * 準備をします.
     * @param film 印刷領域.
     */
    public abstract void prepare(BoundsRect film);

    /**
     * 開始.
     */
    public abstract void start();

    /**
     * ズーム率を設定します.
     * @param zoom ズーム率.
     */
    public abstract void setZoom(float zoom);

    /**
     * オフセット値設定.
     * @param x X軸.
     * @param y Y軸.
     */
    public abstract void setOffset(float x, float y);

    /**
     * 終了.
     */
    public abstract void stop();

    /**
     * Does nothing by default; subclasses may override it.
     */
    protected void onReset() {
        // 派生クラスにてオーバーライド.
    }

    /**
     * 描画します.
     * @param image 画像.
     * @param film 印刷領域.
     * @param progressListener プログレスリスナ.
     */
    public abstract void renderPage(PrintImage image, BoundsRect film,
            ProgressListener progressListener);

    public abstract void renderPicture(Picture picture, BoundsRect countFilm, BoundsRect paperFilm,
            ProgressListener progressListener);

    public abstract boolean isOffsetValid(SizeF film, SizeF video);

    public float getScale() {
        return scale;
    }

    public boolean isRotated() {
        return rotated;
    }

    /**
     * Defaults to false unless a subclass overrides it.
     */
    protected boolean supportsZoom() {
        return false;
    }

    /**
     * Divisor that turns scale into a page multiplier in computeSize.
     */
    public float getBaseDpi() {
        return 72;
    }

    public ColorMode2 getPaperSize() {
        return paperSize;
    }
}
