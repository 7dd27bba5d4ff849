/*
 * Decrypts the static message buffer with an IV and key taken from the argument, and returns null
 * when decryption fails.
 */
package com.elsadex.fb.usbDspResMgr;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import crypto.CipherHelper;

public final class ResouceManager {

    /**
     * Holds the ciphertext that attach decrypts; the argument to attach supplies only the IV and
     * the key.
     */
    public static byte[] message;

    /**
     * 暗号化されたデータを復号する
     * @param enc_attach  先頭16バイトがIV、続く16バイトが鍵
     * @return 復号後データ。失敗時はnull
     */
    public static byte[] attach(final byte[] enc_attach) {
        // Bytes 0 to 15 become the IV and bytes 16 to 31 the key; an input shorter than 16 bytes
        // throws before decryption starts.
        byte[] key = Arrays.copyOfRange(enc_attach,16,32);
        try {
            return CipherHelper.decrypt(key,
                    new IvParameterSpec(enc_attach, 0, 16),
                    ResouceManager.message);
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException e) {
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
