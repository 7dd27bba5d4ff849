/*
 * Adapts a Picture to Printable by drawing it onto the given canvas and reporting its recorded
 * integer width and height as floats.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Picture;

/** type:Picture 要素のデータを保持する印刷可能クラス */
public class PictureDrawable implements Printable {

    /** インスタンス取得 */
    public PictureDrawable(Picture picture) {
        this.picture = picture;
    }

    /** キャンバスに描画する */
    @Override
    public void draw(Canvas canvas) {
        // Replays the recorded commands under the canvas's current transform and clip.
        picture.draw(canvas);
    }

    /** 高さを取得する */
    @Override
    public float getHeight() {
        return picture.getHeight();
    }

    /** 幅を取得する */
    @Override
    public float getWidth() {
        return picture.getWidth();
    }

    final private Picture picture;
}
