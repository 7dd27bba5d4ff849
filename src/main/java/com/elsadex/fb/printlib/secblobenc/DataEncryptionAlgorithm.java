package com.elsadex.fb.printlib.secblobenc;

import com.elsadex.fb.printlib.secblobenc.internal.Aes256CbcCrypto;
import com.elsadex.fb.printlib.secblobenc.internal.Aes256Crypto;
import com.elsadex.fb.printlib.secblobenc.internal.Aes256GcmCrypto;

/**
 * Pairs each AES-256 mode with a shared crypto instance and its header byte, GCM 0x00 and CBC
 * 0x01.
 */
public enum DataEncryptionAlgorithm{
    SECBLOBENC_AES256_GCM(new Aes256GcmCrypto(), (byte) 0x00),
    SECBLOBENC_AES256_CBC(new Aes256CbcCrypto(), (byte) 0x01);

    private final Aes256Crypto aes256Crypto;
    private final byte headerByte;

    DataEncryptionAlgorithm(final Aes256Crypto aes256Crypto, byte headerByte) {
        this.aes256Crypto = aes256Crypto;
        this.headerByte = headerByte;
    }

    /**
     * Returns the same instance held by the constant on every call, not a new object.
     */
    public Aes256Crypto create() {
        return aes256Crypto;
    }

    public byte getHeaderByte() {
        return headerByte;
    }
}
