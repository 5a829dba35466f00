/*
 * UI-less fragment attached to an activity to receive activity results and permission answers,
 * forwarding them to the ProcessImageUtil and PermissionCallback stored in its fields. Each field
 * holds one receiver, and the latest assignment wins.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelbelia.common.interfaces.PermissionCallback;

public class ResultFragment extends Fragment {

    private static final String TAG = "ResultFragment";
    ProcessImageUtil mImageUtil;
    PermissionCallback mPermissionCallback;

    static ResultFragment get(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        // Lookup by tag keeps one instance per activity, shared by both helpers.
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before the caller starts an activity
            // or asks for permissions through it.
            fm.executePendingTransactions();
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImageUtil != null) {
            mImageUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One denied permission ends the request silently.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (mPermissionCallback != null) {
            mPermissionCallback.onAllGranted();
        }
    }
}
