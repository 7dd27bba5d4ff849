/*
 * Converts between dpi numbers and resolution strings of the form "WxH/dpi" through a static
 * table, and checks whether a string is one of the defined resolution constants.
 */
package moral;

import android.util.SparseArray;

/**
 * 解像度の補助クラス
 */
public class CResolution {
    // メンバ作らせない
    private CResolution() {}

    /**
     * Matches against the five constants with equals; the argument must not be null.
     */
    public static boolean isValid(String resolution) {
        return (resolution.equals(DPI_200x100) ||
            resolution.equals(DPI_200) ||
            resolution.equals(DPI_300) ||
            resolution.equals(DPI_400) ||
            resolution.equals(DPI_600));
    }

    static String resolutionString(  // dpi 値から dpi 文字列を取得する
            int dpi
    ) {
        // SparseArray.get returns null for a dpi not in the table, e.g. 300 gives "300x300/dpi"
        // but 250 gives null.
        return (RESOLUTIONS.get(dpi));
    }

    /**
     * Scans the table in reverse of resolutionString. A string not found in the table leaves dpi
     * at 0, so 0 means "no match".
     */
    static int resolutionValue(
            String resolution
    ) {
        int dpi = 0;
        for (int index = 0; index < RESOLUTIONS.size(); index++) {
            if (RESOLUTIONS.valueAt(index).equals(resolution)) {
                dpi = RESOLUTIONS.keyAt(index);
                break;
            }
        }
        return (dpi);
    }

    public static final String KEY = "Resolution";
    public static final String DPI_200x100 = "200x100/dpi";
    public static final String DPI_200 = "200x200/dpi";
    public static final String DPI_300 = "300x300/dpi";
    public static final String DPI_400 = "400x400/dpi";
    public static final String DPI_600 = "600x600/dpi";

    private static final SparseArray<String> RESOLUTIONS;

    static {
        // The table holds the four square resolutions, keyed by their dpi.
        RESOLUTIONS = new SparseArray<>();
        RESOLUTIONS.put(200, DPI_200);
        RESOLUTIONS.put(300, DPI_300);
        RESOLUTIONS.put(400, DPI_400);
        RESOLUTIONS.put(600, DPI_600);
    }
}
