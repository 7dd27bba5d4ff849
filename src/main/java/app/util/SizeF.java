package app.util;

/** サイズ */
public class SizeF {
    /** 幅 */
    public float width;

    /** 高さ */
    public float height;

    /**
     * コンストラクタです。
     * @param w 幅
     * @param h 高さ
     */
    private SizeF(float w, float h) {
        width = w;
        height = h;
    }

    /**
     * コピーコンストラクタです。
     * @param sizeF コピー元
     */
    public SizeF(SizeF sizeF) {
        width = sizeF.width;
        height = sizeF.height;
    }

    public static SizeF of(float x, float y) { return new SizeF(x, y); }

    /**
     * 指定したサイズ内で縦横比を保持したサイズを作成し、返します。
     * @param bounds 範囲
     * @param size サイズ
     * @return サイズ
     */
    public static SizeF fitWithin(SizeF bounds, SizeF size) {
        // Scales the height of bounds to size's width, keeping bounds' aspect ratio; e.g. bounds
        // 200x100 into size 50x50 gives 50x25. A zero bounds width divides by zero.
        float heightFitWithin = size.width * bounds.height / bounds.width;
        if (heightFitWithin > size.height) {
            // Too tall for size, so height is limited to size.height and the width scaled to
            // match.
            return new SizeF(bounds.width * size.height / bounds.height, size.height);
        } else {
            return new SizeF(size.width, heightFitWithin);
        }
    }

    /**
     * 幅と高さの入れ替えをおこないます。
     * @param rhs 幅と高さを入れ替える対象のサイズ
     * @return サイズ
     */
    public static SizeF transpose(SizeF rhs) {
        return new SizeF(rhs.height, rhs.width);
    }

    /**
     * サイズを比較します。
     * @param self 自信の大きさ
     * @param rhs 比較するサイズ
     * @return true:両方の幅が長いもしくは等しい false:両方長くまたは等しくない
     */
    public static boolean contains(SizeF self, SizeF rhs) {
        // True only when both dimensions fit; equal sizes count as contained.
        return self.width >= rhs.width && self.height >= rhs.height;
    }

    /**
     * ポートレートの判定です。
     * @param sizeF 判定大きさ
     * @return true:ポートレートの場合 false:ポートレートではない場合
     */
    public static boolean isPortraitSize(SizeF sizeF) { return sizeF.isPortrait(); }

    /**
     * ポートレートの判定をおこないます。
     * @return true:ポートレートの場合 false:ポートレートではない場合
     */
    public boolean isPortrait() { return width <= height; }

    /**
     * 文字列化します。
     * @return 文字列
     */
    @Override
    public String toString() {
        return String.format("(%f,%f)", width, height);
    }

    /**
     * Shared and mutable; do not change its fields.
     */
    public static final SizeF ZERO = new SizeF(0,0);
}
