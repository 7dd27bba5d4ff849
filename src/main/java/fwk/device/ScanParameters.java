/*
 * Mutable holder for one scan's settings: the four edges of the scan area, byte and line counts,
 * colour mode, resolution, page width and compression. Each value has its own accessor, and the
 * class stores exactly what it is given, with no checks and no derived values.
 */
package fwk.device;

public class ScanParameters {
    /**
     * The four area edges are stored independently, so nothing here keeps left below right or top
     * below bottom.
     */
    private int areaBottom;
    private int areaLeft;
    private int areaRight;
    private int areaTop;
    private int byteCount;
    /**
     * Colour mode is kept as a raw byte code and passed through unchanged.
     */
    private byte colorMode;
    private short compression;
    private int lineCount;
    private short pageWidth;
    private int resolution;

    public byte getColorMode() {
        return this.colorMode;
    }

    public int getResolution() {
        return this.resolution;
    }

    public int getByteCount() {
        return this.byteCount;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public int getAreaRight() {
        return this.areaRight;
    }

    public int getAreaBottom() {
        return this.areaBottom;
    }

    public int getAreaLeft() {
        return this.areaLeft;
    }

    public int getAreaTop() {
        return this.areaTop;
    }

    public void setPageWidth(short value) {
        this.pageWidth = value;
    }

    public void setColorMode(byte value) {
        this.colorMode = value;
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    public void setCompression(short value) {
        this.compression = value;
    }

    public void setByteCount(int value) {
        this.byteCount = value;
    }

    public void setLineCount(int value) {
        this.lineCount = value;
    }

    public void setAreaRight(int value) {
        this.areaRight = value;
    }

    public void setAreaBottom(int value) {
        this.areaBottom = value;
    }

    public void setAreaLeft(int value) {
        this.areaLeft = value;
    }

    public void setAreaTop(int value) {
        this.areaTop = value;
    }
}
