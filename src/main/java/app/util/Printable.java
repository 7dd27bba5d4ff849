/*
 * Content that can draw itself on a Canvas and report its size.
 */
package app.util;

import android.graphics.Canvas;

/** 印刷可能クラスのインタフェースメソッド */
public interface Printable {
    void draw(Canvas canvas);
    float getHeight();
    float getWidth();
}
