/*
 * Maps a count out of max onto a slice of a larger progress scale.
 */
package util;

public class ProgressScaler {
    private int max;
    private int offset;
    private int range;

    public ProgressScaler(int max, int range) {
        this.max = max;
        this.offset = 0;
        this.range = range;
    }

    public ProgressScaler(int max, int offset, int range) {
        this.max = max;
        this.offset = offset;
        this.range = range;
    }

    /**
     * Values above max clamp to offset plus range. With max 10, offset 20 and range 60, a value of
     * 5 gives 50 and a value of 15 gives 80.
     */
    public int scale(int value) {
        float ratio = (float) value / max;
        ratio = ratio > 1.0f ? 1.0f : ratio;
        return offset + (int) (range * ratio);
    }
}
