package app.util;

import android.graphics.RectF;

/** 左上端位置とサイズからなる矩形です。 */
public class BoundsRect {
    /** 矩形の位置 */
    public FloatPoint position;

    /** 矩形のサイズ */
    public SizeF size;

    /**
     * コンストラクタです。
     * @param x X軸座標
     * @param y Y軸座標
     * @param w 幅
     * @param h 高さ
     */
    private BoundsRect(float x, float y, float w, float h) {
        position = FloatPoint.of(x, y);
        size = SizeF.of(w, h);
    }

    /**
     * コンストラクタです。
     * @param position 位置
     * @param size サイズ
     */
    private BoundsRect(FloatPoint position, SizeF size) {
        // Copies the inputs so later changes to the caller's point or size do not move this
        // rectangle.
        this.position = new FloatPoint(position);
        this.size = new SizeF(size);
    }

    /**
     * コピーコンストラクタです。
     * @param rhs コピー元
     */
    public BoundsRect(BoundsRect rhs) {
        position = new FloatPoint(rhs.position);
        size = new SizeF(rhs.size);
    }


    /**
     * 矩形を作成します。
     * @param a X軸座標
     * @param b Y軸座標
     * @param c 幅
     * @param d 高さ
     * @return 矩形
     */
    public static BoundsRect of(float a, float b, float c, float d) { return new BoundsRect(a, b, c, d); }

    /**
     * 位置とサイズから矩形を作成します。
     * @param position 位置
     * @param size サイズ
     * @return 矩形
     */
    public static BoundsRect ofPositionSize(FloatPoint position, SizeF size) { return new BoundsRect(position, size); }

    /**
     * Boundsで指定されている領域の中央にinnerで指定したサイズの領域を作成し、返します。
     * @param bounds Bounds
     * @param inner サイズ
     * @return 領域
     */
    public static BoundsRect centered(BoundsRect bounds, SizeF inner) {
        // Centers inner inside bounds; if inner is larger, the offset goes negative, e.g. a 100
        // wide bounds at x=0 with a 120 wide inner gives x=-10.
        return new BoundsRect(
                bounds.position.x + (bounds.size.width - inner.width) / 2,
                bounds.position.y + (bounds.size.height - inner.height) / 2,
                inner.width,
                inner.height);
    }

    /** 領域の下の座標を取得します。 */
    public float getBottom() { return position.y + size.height; }

    /** 領域の左の座標を取得します。 */
    public float getLeft() { return position.x; }

    /** 領域をRectFに変換します。 */
    public RectF toRectF() { return new RectF(position.x, position.y, position.x + size.width, position.y + size.height); }

    /** 領域の右の座標を取得します。 */
    public float getRight() { return position.x + size.width; }

    /** 領域の上の座標を取得します。 */
    public float getTop() { return position.y; }

    /** 領域の高さを取得します。 */
    public float getHeight() { return size.height; }

    /** 領域の幅を取得します。 */
    public float getWidth() { return size.width; }

    /** 文字列化します。 */
    @Override
    public String toString() {
        return String.format("(%f,%f)-[%f,%f])", position.x, position.y, size.width, size.height);
    }
}
