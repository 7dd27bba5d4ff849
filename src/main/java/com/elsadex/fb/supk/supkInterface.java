/*
 * Loads a native library when the class initializes and declares two static native methods over
 * byte arrays.
 */
package com.elsadex.fb.supk;

public final class supkInterface {
    static {

        System.loadLibrary("supkBase64");
    }
    public static native int nkz_i(int length, byte[] src, byte[] dest);

    public static native byte[] nkz_s(byte[] plain, byte[] key, byte[] iv, int length, int[] encryLen);

}
