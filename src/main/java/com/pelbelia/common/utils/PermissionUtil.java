/*
 * Single entry point for runtime permissions; the answer comes back through the activity's
 * ResultFragment.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pelbelia.common.interfaces.PermissionCallback;

public class PermissionUtil {

    // Calls onAllGranted at once when all are granted, else asks for them and calls it once they are.
    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ResultFragment fragment = ResultFragment.get(activity);
                fragment.mPermissionCallback = callback;
                // Asks for the whole set, granted ones included, as soon as one is not granted; if
                // any is then denied, the callback never runs.
                fragment.requestPermissions(permissions, 1);
                return;
            }
        }
        callback.onAllGranted();
    }
}
