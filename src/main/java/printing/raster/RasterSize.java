package printing.raster;

/**
 * Pixel size of a rendered raster page; the raw raster file has no header, so the renderer
 * needs it to read the data.
 */
final class RasterSize {
    private final int width;
    private final int height;

    RasterSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int width() {
        return width;
    }

    int height() {
        return height;
    }
}
