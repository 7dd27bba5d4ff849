/*
 * Decodes Base64 text to a string using the platform's default character set.
 */
package moral;

import android.util.Base64;

public final class CSSMOldBrandDecryptedData {

    private CSSMOldBrandDecryptedData() {
        // Nop
    }

    public static String decryptStr(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT));
    }
}
