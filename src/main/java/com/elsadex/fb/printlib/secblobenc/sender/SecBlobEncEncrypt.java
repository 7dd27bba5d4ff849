package com.elsadex.fb.printlib.secblobenc.sender;

import android.util.Log;

import com.elsadex.fb.printlib.secblobenc.DataEncryptionAlgorithm;
import com.elsadex.fb.printlib.secblobenc.PublicKeyType;
import com.elsadex.fb.printlib.secblobenc.SecBlobEncKeyTransportEncrypt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * SecBlobEncキー交換暗号化 (PJLパスワード)
 * <p>
 * The text (UTF-8) is encrypted with AES-256 under a fresh random key, and that key is wrapped with
 * RSA-OAEP (SHA-256, MGF1 SHA-256) under the device's public key. The blob: the public key type's
 * header byte, the algorithm's header byte, the wrapped key (as long as the RSA modulus), then the
 * algorithm's IV and ciphertext. Null when the encryption fails.
 */
public class SecBlobEncEncrypt implements SecBlobEncKeyTransportEncrypt {
    private static final String TAG = SecBlobEncEncrypt.class.getSimpleName();

    @Override
    public byte[] encrypt(final String data, final DataEncryptionAlgorithm algorithm) {
        return encrypt(data, algorithm, PublicKeyType.SECBLOBENC_RSA_2048);
    }

    @Override
    public byte[] encrypt(final String data, final DataEncryptionAlgorithm algorithm, final PublicKeyType publicKeyType) {
        try {
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            final SecretKey key = generator.generateKey();
            final Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            rsa.init(Cipher.WRAP_MODE,
                    KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyType.create().getEncoded())),
                    new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
            final byte[] wrappedKey = rsa.wrap(key);
            final byte[] encrypted = algorithm.create().encrypt(key, data.getBytes(StandardCharsets.UTF_8));
            return ByteBuffer.allocate(2 + wrappedKey.length + encrypted.length)
                    .put(publicKeyType.getHeaderByte()).put(algorithm.getHeaderByte())
                    .put(wrappedKey).put(encrypted).array();
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "SecBlobEnc encryption failed.", e);
            return null;
        }
    }

    @Override
    public byte[] encrypt(final String data) {
        return encrypt(data, DataEncryptionAlgorithm.SECBLOBENC_AES256_GCM);
    }
}
