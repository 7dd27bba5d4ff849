/*
 * Exposes one lazily created instance that forwards page-image and page-count requests to the
 * native library cbridge. Each public method passes its arguments unchanged to the private native
 * method of matching name and returns that method's int result. The library is loaded in the
 * private constructor, which runs only when NativeHolder is first initialised, so the first
 * getInstance call pays the load cost.
 */
package com.TalmeLia;

public class CBridge {
    private CBridge() {
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError inside
        // NativeHolder's static initialiser, so the first getInstance call fails and later calls
        // fail with NoClassDefFoundError.
        System.loadLibrary("cbridge");
    }

    private native int CreateJpeg(final String inputPdfPath, final int pagePosition, final int dpi, final String outputPath, final String baseFileName);

    private native int CreateJpegHighResolution(final String inputPdfPath, final int pagePosition, final int dpi, final String outputPath, final String baseFileName);

    private native int CreatePng(final String inputPdfPath, final int pagePosition, final int dpi, final String outputPath, final String baseFileName);

    private native int CreatePngHighResolution(final String inputPdfPath, final int pagePosition, final int dpi, final String outputPath, final String baseFileName);

    private native int GetPageNum(final String inputPdfPath, final String outputPath, final String baseFileName);

    /**
     * Returns the same object on every call.
     */
    public static CBridge getInstance() {
        return NativeHolder.INSTANCE;
    }

    public int createJpeg(final String inputPdfPath, final int pagePosition, final int dpi, final String outputPath, final String baseFileName) {
        return this.CreateJpeg(inputPdfPath, pagePosition, dpi, outputPath, baseFileName);
    }

    public int createJpegHighResolution(final String inputPdfPath, final int pagePosition, final int dpi, final String outputPath, final String baseFileName) {
        return this.CreateJpegHighResolution(inputPdfPath, pagePosition, dpi, outputPath, baseFileName);
    }

    public int createPng(final String inputPdfPath, final int pagePosition, final int dpi, final String outputPath, final String baseFileName) {
        return this.CreatePng(inputPdfPath, pagePosition, dpi, outputPath, baseFileName);
    }

    public int createPngHighResolution(final String inputPdfPath, final int pagePosition, final int dpi, final String outputPath, final String baseFileName) {
        return this.CreatePngHighResolution(inputPdfPath, pagePosition, dpi, outputPath, baseFileName);
    }

    public int getPageNum(final String inputPdfPath, final String outputPath, final String baseFileName) {
        return this.GetPageNum(inputPdfPath, outputPath, baseFileName);
    }

    private static class NativeHolder {
        static final CBridge INSTANCE = new CBridge();
    }
}
