/*
 * Wraps a DCFAModule with byte-array encrypt and decrypt calls. Each call sizes the output buffer
 * through the module, runs the module, and turns a negative result into an IllegalStateException.
 * Constructing it unpacks and loads the module.
 */
package com.elsadex.fb.printlib.dcfa;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class DcfaUtil {
    private final DCFAModule dcfaModule;

    public DcfaUtil(Context context) {
        this.dcfaModule = new DCFAModule(context);
    }

    /**
     * Seeds longer than 1024 bytes are rejected before the module runs. The pSize buffer is
     * trimmed of trailing zeros afterwards, so a 16-byte buffer holding 5 text bytes comes back 5
     * bytes long.
     */
    byte[] decrypt(byte[] rand, byte[] encrypted) {
        if (rand.length > 1024) {
            throw new IllegalArgumentException("Seed is too long");
        }
        int decryptedSzie = dcfaModule.pSize(encrypted);
        if (decryptedSzie < 0) {
            throw new IllegalStateException("fail to get buffer size: " + decryptedSzie);
        }
        byte[] decrypted = new byte[decryptedSzie];
        int result = dcfaModule.dataDC(rand, encrypted, decrypted);
        if (result < 0) {
            throw new IllegalStateException("fail to decrypt: " + result);
        }
        return DCFAModule.trimByte(decrypted);
    }

    public String decryptString(byte[] rand, byte[] encrypted) {
        byte[] decrypted = decrypt(rand, encrypted);
        return new String(DCFAModule.trimByte(decrypted), StandardCharsets.UTF_8);
    }

    byte[] encrypt(byte[] seed, byte[] source) {
        if (seed.length > 1024) {
            throw new IllegalArgumentException("Seed is too long");
        }
        int encryptedSize = dcfaModule.cSize(source.length);
        byte[] encryptedData = new byte[encryptedSize];
        int encryptedSize2 = dcfaModule.dataEC(seed, source, encryptedData);
        if (encryptedSize2 < 0) {
            throw new IllegalStateException("fail to encrypt: " + encryptedSize2);
        }
        // The length the module writes must equal cSize exactly; any mismatch is treated as
        // failure rather than trimming the buffer.
        if (encryptedSize != encryptedSize2) {
            throw new IllegalStateException("different length: " + encryptedSize + ", " + encryptedSize2);
        }
        return encryptedData;
    }
}
