/*
 * Offset calculator that draws through its owning CanvasContext's current canvas.
 */
package app.util;

import android.graphics.Canvas;

/** CanvasContextのキャンバスを参照するオフセット計算 */
class CanvasAccess extends LayoutStrategy.OffsetCalculator {
    @Override
    public Canvas getCanvas() { return owner.getCanvas(); }

    CanvasAccess(CanvasContext owner) {
        // OffsetCalculator is an inner class, so owner must serve as its enclosing instance.
        owner.super();
        this.owner = owner;
    }

    final CanvasContext owner;
}
