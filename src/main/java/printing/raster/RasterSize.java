package printing.raster;

/** Pixel size of a headerless raster page. */
record RasterSize(int width, int height) {
}
