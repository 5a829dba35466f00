package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pelbelia.common.interfaces.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Calls onAllGranted at once when every permission is granted; otherwise asks for the missing
     * ones and calls it once all are granted.
     */
    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onAllGranted();
            return;
        }
        ResultFragment fragment = ResultFragment.get(activity);
        fragment.mPermissionCallback = callback;
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }
}
