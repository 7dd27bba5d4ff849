package com.elsadex.fb.printlib.secblobenc.internal;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-256 GCM: a 12-byte IV, then the ciphertext with its 128-bit tag.
 */
public class Aes256GcmCrypto implements Aes256Crypto {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    @Override
    public byte[] encrypt(final SecretKey key, final byte[] data) throws GeneralSecurityException {
        final byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        final byte[] encrypted = cipher.doFinal(data);
        return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
    }
}
