package com.elsadex.fb.printlib.secblobenc.internal;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

/**
 * SecBlobEncのAES-256データ暗号化
 */
public interface Aes256Crypto {
    /**
     * Encrypts data under the AES-256 key with a fresh random IV.
     *
     * @return the IV, then the ciphertext
     */
    byte[] encrypt(final SecretKey key, final byte[] data) throws GeneralSecurityException;
}
