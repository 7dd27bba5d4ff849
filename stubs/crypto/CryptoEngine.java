/*
 * Stand-in for the engine that decrypts strings for the cloud-print Dart screens with the key
 * blob that ipm/StringDecryptor holds. That key format and cipher are hidden and stay hidden: no
 * decoder is written, so create() refuses every key and the caller's own failure path runs.
 */
package crypto;

import exceptions.CryptoException;

public class CryptoEngine {

    private CryptoEngine() {
    }

    public static CryptoEngine create(String key, String salt) throws CryptoException {
        throw new CryptoException("the string decryption key can't be read here");
    }

    public byte[] decrypt(byte[] data) throws CryptoException {
        throw new CryptoException("the string decryption key can't be read here");
    }
}
