/*
 * Declares the Java entry points of the printformat native library, which is loaded when the class
 * initializes; each method returns an int produced by native code.
 */
package com.cyratro.printformat;

public class NativeFormat {

    public native int    startJob(int xResIn, int yResIn, int widthMMIn, int heightMMIn, int xResOut, int yResOut, int colorModeIn, String fileNameIn);
    public native int    outputPageFile(String fileNameIn, int pageCount, int xResOut, int yResOut, String fileNameOut);
    public native int    endJob(String fileNameIn);
    public native int    cancelPrintFormatPage();
    public native int    getProgress();

    static {
        System.loadLibrary("printformat");
    }
}
