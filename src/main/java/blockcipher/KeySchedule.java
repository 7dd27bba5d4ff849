package blockcipher;

import javax.crypto.spec.SecretKeySpec;

/** The key of one BlockEngine run: a DES key. */
public class KeySchedule {
    final SecretKeySpec key;

    public KeySchedule() {
        this(null);
    }

    KeySchedule(SecretKeySpec key) {
        this.key = key;
    }
}
