package app.container;

import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import app.contract.PermissionContract;
import app.util.PrintUtil;

public class NotificationPermissionHelper {
    /** shared by all activities in this application */
    private static boolean requested = false;
    private final ActivityResultLauncher<String> permissionLauncher;
    private final FragmentActivity host;
    private final Object lock = new Object();

    public NotificationPermissionHelper(FragmentActivity host) {
        this.host = host;

        // The launcher is registered in the constructor, so the helper has to be built during host
        // setup.
        permissionLauncher = host.registerForActivityResult(new PermissionContract(), this::onPermissionResult);
    }

    private String getPermissionName() {
        return "android.permission.POST_NOTIFICATIONS";
    }
    /**
     * Callback for the permission request result.
     *
     * @param isGranted Whether the permission was granted or not.
     */
    private void onPermissionResult(Boolean isGranted) {
        // A denial is reported only where the runtime permission exists, which is API 33 and
        // above.
        if (!isGranted) {
            if (isPermissionRequired()) {
                PrintUtil.onPermissionDenied(host, getPermissionName());
            }
        }
    }

    /**
     * Checks if the permission is already granted.
     *
     * @return true if the permission is already granted
     */
    public boolean hasPermission() {
        if (isPermissionRequired()) {
            String permission = getPermissionName();
            return PrintUtil.hasPermission(host, permission);
        } else {
            return true;
        }

    }

    boolean isPermissionRequired() {
        // API 33 is where POST_NOTIFICATIONS became a runtime permission. Below that it counts as
        // granted.
        return Build.VERSION.SDK_INT >= 33;
    }
    /**
     * Requests the permission if necessary.
     */
    public void requestPermission() {
        // The static flag means at most one request per process, whichever activity asks first.
        // Later denials are not asked for again.
        if (!hasPermission()) {
            if (isPermissionRequired()) {
                // The lock belongs to each instance, so it does not order access to the shared
                // static flag across instances.
                synchronized (lock) {
                    if (!requested) {
                        requested = true;
                        // permission is necessary
                        permissionLauncher.launch(getPermissionName());
                    }
                }
            }

        } else {
            // already granted
        }
    }
}
