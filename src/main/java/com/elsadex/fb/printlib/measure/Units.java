/*
 * Static conversions between millimetres, points (72 per inch), inches and micrometres, each
 * result narrowed to float.
 */
package com.elsadex.fb.printlib.measure;

public class Units {
    public static float mm_to_point(double mm) {
        // Example: 25.4 mm is one inch, so it gives 72 points.
        return (float) ((mm / 25.4) * 72f);
    }

    public static float point_to_mm(double point) {
        // Inverse of mm_to_point, so 72 points gives 25.4 mm.
        return (float) ((point * 25.4) / 72f);
    }

    public static float point_to_inch(double point) {
        return (float) (point / 72f);
    }

    public static float inch_to_point(double inch) {
        return (float) (inch * 72d);
    }

    public static float micro_meter_to_mm(double mum) {
        return (float) (mum / 1000d);
    }

    /**
     * Multiplies by 0.0001 and 25.4, so 10000 gives 25.4 mm.
     */
    public static float ten_thousandths_of_inches_to_mm(double thousandeth_of_inches) {
        return (float) (thousandeth_of_inches * 0.0001 * 25.4);
    }
}
