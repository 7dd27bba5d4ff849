package blockcipher;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES over single 8-byte blocks (crypto.BlockCipher). A key is 7 bytes (56 bits), spread over the
 * 8 key bytes with the low (parity) bit of each left 0.
 */
public class BlockEngine {

    public KeySchedule create(int length, int[] key) {
        long bits = 0;
        for (int i = 0; i < length; i++) {
            bits = (bits << 8) | (key[i] & 0xFF);
        }
        byte[] desKey = new byte[8];
        for (int i = 0; i < 8; i++) {
            desKey[i] = (byte) (((bits >>> (49 - 7 * i)) & 0x7F) << 1);
        }
        return new KeySchedule(new SecretKeySpec(desKey, "DES"));
    }

    /** Encrypts (mode 1) or decrypts (any other mode) the 8-byte block in into out. */
    public void process(byte[] in, byte[] out, KeySchedule schedule, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, schedule.key);
            cipher.doFinal(in, 0, 8, out, 0);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
