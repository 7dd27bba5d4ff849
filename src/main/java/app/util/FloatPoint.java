/*
 * Mutable 2D point with float coordinates.
 */
package app.util;

public class FloatPoint {
    public float x;
    public float y;

    /**
     * コンストラクタです。
     * @param x X軸座標
     * @param y Y軸座標
     */
    private FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * コピーコンストラクタです。
     * @param r コピー元
     */
    public FloatPoint(FloatPoint r) {
        x = r.x;
        y = r.y;
    }

    public static FloatPoint of(float x, float y) { return new FloatPoint(x, y); }

    @Override
    public String toString() {
        return String.format("(%f,%f)", x, y);
    }

    /**
     * A shared instance whose public fields can still be assigned, so any change is seen by
     * everything holding ORIGIN.
     */
    public static final FloatPoint ORIGIN = new FloatPoint(0,0);
}
