/*
 * Reads the app's version name once at construction and tests it against regular expressions.
 */
package app.container;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.regex.Pattern;

public class VersionChecker {
    private final static String TAG = "q";

    private String versionName;

    public VersionChecker(Context context) {
        versionName = readVersionName(context);
    }

    private String readVersionName(Context context) {
        String versionName;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to get version name. " + e.toString());
            // Rethrown as an Error, so a missing own package makes construction fail.
            throw new Error(e);
        }
        return versionName;
    }

    public boolean matchesVersion(String pattern) {
        Pattern p = Pattern.compile(pattern);
        // matches needs the whole version name to fit, e.g. "2\\..*" matches "2.1.0", while "1"
        // doesn't match "1.2".
        return p.matcher(versionName).matches();
    }
}
