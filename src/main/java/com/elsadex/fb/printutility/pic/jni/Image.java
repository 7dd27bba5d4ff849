package com.elsadex.fb.printutility.pic.jni;

public class Image {
    static {
        System.loadLibrary("pic");
    }

    /**
     * The native library is loaded once when the class is first used, so this call fails if it
     * cannot be loaded.
     */
    public static native void convertToPdf(String[] url, int pageInRow, String outUrl);
}
