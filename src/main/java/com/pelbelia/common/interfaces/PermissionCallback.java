/*
 * Called only when every requested permission is granted; a denial produces no call.
 */
package com.pelbelia.common.interfaces;

public interface PermissionCallback {

    void onAllGranted();
}
