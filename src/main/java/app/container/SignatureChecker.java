/*
 * Checks at runtime that every signing certificate of the installed package hashes, as SHA-256
 * hex, to one expected value from AppConfig. The result is kept in a singleton, and a failed check
 * is reported to the event logger.
 */
package app.container;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import app.analytics.EventLogger;
import app.util.PrintUtil;

public class SignatureChecker {

    /**
     * Created eagerly when the class loads.
     */
    private static SignatureChecker instance = new SignatureChecker();

    public static SignatureChecker getInstance() {
        return instance;
    }

    private final String tag = this.getClass().getName();

    /**
     * Starts false, so callers that read it before verify see a failed check.
     */
    private boolean verified = false;

    private SignatureChecker() {
    }

    public void verify(Context context, EventLogger logger) {
        // Each call checks again and overwrites the stored result.
        this.verified = new KeyMatcher().matches(context);
        if (!this.verified) {
            logger.logTamperDetection();
        }
    }

    public boolean isVerified() {
        return verified;
    }

    private class KeyMatcher {
        private final String expectedKey;

        public KeyMatcher() {
            // Read once per verify call, since each call builds a new matcher.
            this.expectedKey = AppConfig.getConfigValue();
        }

        public boolean matches(Context context) {
            PackageManager pm = context.getPackageManager();
            try {

                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

                Signature[] signatures = pi.signatures;

                // No signature (none given, or an empty array) fails rather than passing the loop
                // with nothing to compare.
                if (signatures == null || signatures.length == 0) {
                    Log.d(tag, "No signature");
                    return false;
                }

                // Every signature must match; the first mismatch logs its hash and returns false.
                for (Signature sig : signatures) {
                    byte[] signatureBytes = sig.toByteArray();

                    String sha256 = PrintUtil.sha256Hex(signatureBytes);
                    // Compared with equals, so the expected value must use the same hex letter
                    // case as sha256Hex.
                    if (!sha256.equals(expectedKey)) {
                        Log.e(tag, "Invalid public key certificate:" + sha256);
                        return false;
                    }
                }
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e(tag, "Unknown error", e);
                // Not finding its own package counts as a failed check.
                return false;
            }
        }
    }
}
