package app.util;

public class UnitConverter {
    /**
     * 単位換算(ミリメートルからポイント)
     * @param mm ミリメートル値
     * @return ポイント値
     */
    public static float mmToPoints(double mm) {
        // 25.4 mm per inch and 72 points per inch, e.g. 25.4 mm gives 72 points.
        return (float)(mm / 25.4 * 72.0);
    }

    /**
     * 単位換算(インチからポイント)
     * @param inches インチ値
     * @return ポイント値
     */
    public static float inchesToPoints(double inches) {
        return (float)(inches * 72.0);
    }
}
