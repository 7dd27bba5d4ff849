/*
 * Static colour helpers: getCMYK inverts the RGB channels, takes out the shared black and scales
 * the rest, getGray forms a weighted luma, and limit_minmax clamps values to a range.
 */
package com.elsadex.fb.printlib;

class GraphicsUtil {
    private static final String TAG = GraphicsUtil.class.getName();

    public enum ColorSpace {
        Gray,
        RGB,
        XRGB,
        CMYK
    }

    /**
     * Trace: black (0,0,0) inverts to 255s, so k is 255 and i is Infinity. Each 0*Infinity is NaN,
     * which casts to 0, giving (0,0,0,255). Grey (128,128,128) gives (0,0,0,127).
     */
    public static void getCMYK(int[] dest, int r, int g, int b) {
        r = 255 - r;
        g = 255 - g;
        b = 255 - b;

        int c = r;
        int m = g;
        int y = b;
        int k = Math.min(Math.min(r, g), b);

        float i = 1f / (255 - k);
        dest[0] = limit_minmax((int) ((c - k) * i * 255.0f), 0, 255);
        dest[1] = limit_minmax((int) ((m - k) * i * 255.0f), 0, 255);
        dest[2] = limit_minmax((int) ((y - k) * i * 255.0f), 0, 255);
        dest[3] = k;
    }

    /**
     * The weights sum to 1, so in-range inputs stay within 0–255; for example, (255,0,0) gives 76.
     */
    public static int getGray(int r, int g, int b) {
        // Y' (luma) weights
        double result =
                (r * 0.299) +
                        (g * 0.587) +
                        (b * 0.114);
        if (result < 0)
            result = 0;
        else if (result > 255)
            result = 255;
        return (int) result;
    }

    public static int limit_minmax(int val, int min, int max) {
        if (val < min)
            val = min;
        else if (val > max)
            val = max;
        return val;
    }
}
