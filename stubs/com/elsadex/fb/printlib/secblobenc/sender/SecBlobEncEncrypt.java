/*
 * Stand-in for the SecBlobEnc key-transport encryption of PJL passwords (newer devices): the data
 * is to be encrypted with AES-256 under a random key that is wrapped with the device's RSA public
 * key. The devices' public keys and the blob layout are not in the checkout, so every encrypt()
 * returns null, the callers' own failure path (NewPJLEncrypt passes the null on).
 */
package com.elsadex.fb.printlib.secblobenc.sender;

import com.elsadex.fb.printlib.secblobenc.DataEncryptionAlgorithm;
import com.elsadex.fb.printlib.secblobenc.PublicKeyType;
import com.elsadex.fb.printlib.secblobenc.SecBlobEncKeyTransportEncrypt;

public class SecBlobEncEncrypt implements SecBlobEncKeyTransportEncrypt {

    @Override
    public byte[] encrypt(final String data, final DataEncryptionAlgorithm algorithm) {
        return encrypt(data, algorithm, PublicKeyType.SECBLOBENC_RSA_2048);
    }

    @Override
    public byte[] encrypt(final String data, final DataEncryptionAlgorithm algorithm, final PublicKeyType publicKeyType) {
        return null;
    }

    @Override
    public byte[] encrypt(final String data) {
        return encrypt(data, DataEncryptionAlgorithm.SECBLOBENC_AES256_GCM);
    }
}
