/*
 * Plain holder for one scan request: a pixel size, an int rectangle, a resolution index, colour
 * mode, depth and four int tone settings. All are stored through individual setters with no range
 * checks. Fields are declared partly before and partly after the accessors, which Java allows, and
 * all start at zero until set.
 */
package fwk.model;

public class ScanSettings {

    /**
     * A short holds at most 32767, so a larger pixel count cast down by a caller wraps negative,
     * e.g. (short) 40000 is -25536.
     */
    private short pixelWidth;
     private short pixelHeight;
     /**
      * The rectangle edges are independent of pixelWidth and pixelHeight, and nothing here keeps
      * them consistent.
      */
     private int left;
     private int top;

    public byte getResolutionIndex() {
        return resolutionIndex;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public short getPixelWidth() {
        return pixelWidth;
    }

    public short getPixelHeight() {
        return pixelHeight;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getGamma() {
        return gamma;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public void setDepth(byte b) {
        depth = b;
    }

    public void setResolutionIndex(byte b) {
        resolutionIndex = b;
    }

    public void setBottom(int i) {
        bottom = i;
    }

    public void setRight(int i) {
        right = i;
    }

    public void setLeft(int i) {
        left = i;
    }

    public void setTop(int i) {
        top = i;
    }

    public void setPixelWidth(short s) {
        pixelWidth = s;
    }

    public void setPixelHeight(short s) {
        pixelHeight = s;
    }

    public void setColorMode(byte b) {
        colorMode = b;
    }

    public void setThreshold(int i) {
        threshold = i;
    }


    public void setGamma(int i) {
        gamma = i;
    }

    public void setBrightness(int i) {
        brightness = i;
    }

    public void setContrast(int i) {
        contrast = i;
    }

    private int right;
     private int bottom;
     /**
      * Signed byte, so values 128 to 255 read back as -128 to -1.
      */
     private byte resolutionIndex;
     private byte colorMode;
     private byte depth;
     /**
      * The tone settings accept any int value without clamping.
      */
     private int threshold;
     private int gamma;
     private int brightness;
     private int contrast;
}
