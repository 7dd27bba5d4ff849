/*
 * Decrypts an AES-CBC encrypted dex held in DCFABody.data, writes it to app-private storage and
 * acts as the class loader for it. It then binds five static methods of one class in that dex by
 * reflection. The constructor unpacks the file inside the super call, so the file exists when
 * DexClassLoader receives the path, and load runs afterwards to fill the shared static Method
 * fields and the status code. Each wrapper invokes its Method with a null receiver, which works
 * only because the bound methods are static. A wrapper returns the callee's int as is, or status
 * when its method could not be bound.
 */
package com.elsadex.fb.printlib.dcfa;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class DCFAModule extends DexClassLoader {
    private static final String TAG = DCFAModule.class.getSimpleName();

    private static final String MODULE_DEX_NAME = "DCFA2.dex";
    private static final String MODULE_TMP_FOLDER = "TmpDCFAMod";
    private static final String MODULE_OPTIMIZED_FOLDER = "OptimizedDCFAMod";
    /**
     * Class inside the unpacked dex whose static methods load binds; it must name a class present
     * in that dex.
     */
    private static final String DCFA_CLASS_NAME = "com.elsadex.fb.dcfa.DcfaClass";
    // Placeholder: supply the real 32-byte module key here.
    private static final byte[] key = new byte[32];
    /**
     * Fixed 16-byte IV for CBC, one AES block long; the same IV must have been used when
     * DCFABody.data was encrypted.
     */
    private static final byte[] IV = new byte[]{22, 69, -26, 90, -74, -38, -86, 67, -19, 116, 5, -15, 24, -7, 123, 79};

    /**
     * These are static, so every instance shares them; each constructor call clears and rebinds
     * them to the class its own loader found.
     */
    private static Method dataEcMethod = null;
    private static Method dataDcMethod = null;
    private static Method cSizeMethod = null;
    private static Method pSizeMethod = null;
    private static Method pSizeDMethod = null;

    private static final String CIPHER_ALGORITHM = "AES";
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * All error codes are negative, so they cannot collide with a valid size or length result;
     * DcfaUtil treats any result below zero as failure.
     */
    public static final int NULL_CONTROLLER = -1;
    public static final int NULL_INPUT_ARRAY = -2;
    public static final int NULL_OUTPUT_ARRAY = -3;
    public static final int INPUT_OUT_OF_SIZE = -4;
    public static final int CONTROLLER_OUT_OF_SIZE = -5;
    public static final int INSUFFICIENT_OUTPUT_LENGTH = -6;
    public static final int FAIL_TO_CHECK_HASH = -23;
    public static final int ODD_OUTPUT_LENGTH = -22;
    public static final int INVALID_PADDING_DATA = -21;
    /**
     * Deprecated alias with the same value, -24, as INVALID_INPUT_FORMAT.
     */
    @Deprecated
    public static final int INVALID_CRYPTO_BLOCK_SIZE = -24;
    public static final int INVALID_INPUT_FORMAT = -24;
    public static final int INVALID_ALGORITHM_ID = -10;
    public static final int NOT_FOUND_CRYPTO_PROVIDER = -101;
    public static final int NOT_FOUND_HMAC_PROVIDER = -102;
    public static final int ILLEGAL_INPUT_FORMAT = -104;
    public static final int UNEXPECTED_ENVIRONMENT = -105;
    public static final int OUT_OF_MEMORY_IN_DCFA = -106;
    public static final int FAIL_TO_ACCESS_METHOD = -201;
    /**
     * Starts as FAIL_TO_ACCESS_METHOD, so a wrapper reports that code unless load succeeds. load
     * sets it to 0 on success, or to UNEXPECTED_ENVIRONMENT when the runtime rejects the class
     * version.
     */
    private static int status = FAIL_TO_ACCESS_METHOD;

    /**
     * Decrypts the embedded module under key and IV. On any crypto failure it sets status and
     * returns null. ByteArrayInputStream then throws in saveDCFAData, so no dex is written,
     * loadClass fails and status stays FAIL_TO_ACCESS_METHOD.
     */
    private static byte[] getDCFAData() {
        byte[] src = DCFABody.data;
        byte[] encryptedSrc = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, CIPHER_ALGORITHM);
            IvParameterSpec ps = new IvParameterSpec(IV);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ps);
            // Holds the plaintext dex bytes. doFinal also checks and strips the PKCS5 padding, so
            // a wrong key usually shows up as BadPaddingException.
            encryptedSrc = cipher.doFinal(src);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            status = FAIL_TO_ACCESS_METHOD;
        }
        return encryptedSrc;
    }

    private static File getDexFilePath(Context context) {
        // getDir creates the private directory when it does not exist yet.
        return new File(context.getDir(MODULE_TMP_FOLDER, Context.MODE_PRIVATE), MODULE_DEX_NAME).getAbsoluteFile();
    }

    private static File getOptimizedFolderPath(Context context) {
        // Passed to DexClassLoader as its optimized-output directory.
        return context.getDir(MODULE_OPTIMIZED_FOLDER, Context.MODE_PRIVATE);
    }

    // Writes the decrypted module dex into app-private storage and returns its path.
    private static File saveDCFAData(Context context) {
        File dexFilePath = getDexFilePath(context);
        // A leftover dex from an earlier run is removed first so the file is always rewritten from
        // the current embedded data. The read-only flag set below does not prevent the delete.
        if (dexFilePath.exists()) {
            if (!dexFilePath.delete()) {
                Log.e(TAG, "failed to delete dex file");
            }
        }
        // The file is still present here only if the delete failed; the old file is then returned
        // unchanged.
        if (!dexFilePath.exists()) {
            ByteArrayInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                byte[] data = getDCFAData();
                bis = new ByteArrayInputStream(data);
                bos = new BufferedOutputStream(new FileOutputStream(dexFilePath));
                // The file is marked read-only right after it is opened for writing. The already
                // open stream can still write to it.
                dexFilePath.setReadOnly();
                // Copies the decrypted bytes in 1024-byte chunks; read returns -1 once the array
                // is used up.
                byte[] buffer = new byte[1024];
                int readBytes;
                while (-1 != (readBytes = bis.read(buffer))) {
                    bos.write(buffer, 0, readBytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed unpack removes the partial file so the loader does not open a truncated
                // dex.
                dexFilePath.delete();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        // Closing flushes the buffered stream, so a failure here can leave the dex
                        // incomplete; the file is deleted for that reason.
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dexFilePath.delete();
                    }
                }
            }
        }
        return dexFilePath;
    }

    /**
     * Clears all five Method fields first, so after a failure none of them still points at a class
     * from an earlier instance. The wrappers treat a null field as the sign to return status. Each
     * getMethod signature must match the dex class exactly, or NoSuchMethodException ends binding
     * at that point and leaves the later fields null.
     */
    private void load() {
        dataEcMethod = null;
        dataDcMethod = null;
        pSizeMethod = null;
        cSizeMethod = null;
        pSizeDMethod = null;
        try {
            Class<?> myClass = loadClass(DCFA_CLASS_NAME);
            Class<?>[] pSizeParams = new Class[1];
            Class<?>[] cSizeParams = new Class[1];

            dataEcMethod = myClass.getMethod("dataEC", byte[].class, byte[].class, byte[].class, int.class);
            dataDcMethod = myClass.getMethod("dataDC", byte[].class, byte[].class, byte[].class);
            cSizeParams[0] = int.class;
            cSizeMethod = myClass.getMethod("cSize", cSizeParams);
            pSizeParams[0] = int.class;
            pSizeMethod = myClass.getMethod("pSize", pSizeParams);
            pSizeDMethod = myClass.getMethod("pSizeD", byte[].class, boolean.class);
            if (dataEcMethod != null && dataDcMethod != null && cSizeMethod != null && pSizeMethod != null && pSizeDMethod != null) {
                status = 0;
            } else {
                status = FAIL_TO_ACCESS_METHOD;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException e) {
            status = FAIL_TO_ACCESS_METHOD;
        } catch (UnsupportedClassVersionError e) {
            // this exception will occur in unexpected environment.
            status = UNEXPECTED_ENVIRONMENT;
        }
    }

    /**
     * Returns the module's pSize result for the hint. An exception thrown inside the module
     * arrives wrapped in InvocationTargetException and becomes FAIL_TO_ACCESS_METHOD.
     */
    int pSize(final int siezeHint) {
        if (pSizeMethod == null) {
            return status;
        }
        try {
            return (Integer) pSizeMethod.invoke(null, siezeHint);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return FAIL_TO_ACCESS_METHOD;
        }
    }

    /**
     * Calls pSizeD with the flag true; DcfaUtil.decrypt uses the result as the length of its
     * output buffer.
     */
    int pSize(final byte[] data) {
        if (pSizeDMethod == null) {
            return status;
        }
        try {
            return (Integer) pSizeDMethod.invoke(null, data, true);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return FAIL_TO_ACCESS_METHOD;
        }
    }

    // Strips trailing zero bytes.
    static byte[] trimByte(byte[] data) {
        // Scans back from the end while bytes are zero. For example, {65, 66, 0, 0} stops at index
        // 1 and copies 2 bytes, and an all-zero array yields length 0. Zero bytes that really end
        // the payload are removed too.
        int length;
        for (length = data.length - 1; length >= 0 && data[length] == 0; --length)
            ;
        length++;
        return Arrays.copyOf(data, length);
    }

    /**
     * Returns the module's output size for dataSize input bytes; DcfaUtil.encrypt sizes its buffer
     * with it.
     */
    int cSize(final int dataSize) {
        if (cSizeMethod == null) {
            return status;
        }
        try {
            return (Integer) cSizeMethod.invoke(null, dataSize);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return FAIL_TO_ACCESS_METHOD;
        }
    }

    /**
     * Same call as pSize(byte[]) but with the flag false, so the two differ only in how the module
     * handles that flag.
     */
    int dVer(final byte[] data) {
        if (pSizeDMethod == null) {
            return status;
        }
        try {
            return (Integer) pSizeDMethod.invoke(null, data, false);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return FAIL_TO_ACCESS_METHOD;
        }
    }

    /**
     * Fills the caller's decrypt array and returns the module's result code; DcfaUtil sizes that
     * array with pSize(encrypted).
     */
    int dataDC(final byte[] int_rand, final byte[] encrypt, final byte[] decrypt) {
        if (dataDcMethod == null) {
            return status;
        }
        try {
            return (Integer) dataDcMethod.invoke(null, int_rand, encrypt, decrypt);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return FAIL_TO_ACCESS_METHOD;
        }
    }

    int dataEC(final byte[] int_rand, final byte[] decrypt, final byte[] encrypt) {
        if (dataEcMethod == null) {
            return status;
        }
        try {
            // The module's dataEC always receives 3 as its last argument; the encrypt array
            // receives the output.
            return (Integer) dataEcMethod.invoke(null, int_rand, decrypt, encrypt, 3);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return FAIL_TO_ACCESS_METHOD;
        }
    }

    DCFAModule(Context context) {
        // Calling saveDCFAData inside the super arguments is the only way to run code before the
        // superclass constructor. The library path is null, and the parent is the system class
        // loader, not the app's loader.
        super(saveDCFAData(context).getAbsolutePath(),
                getOptimizedFolderPath(context).getAbsolutePath(),
                null,
                ClassLoader.getSystemClassLoader());
        load();
    }
}
