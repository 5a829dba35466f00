/*
 * Receives ProcessImageUtil's picture results; beforeCamera and onFailure default to doing
 * nothing.
 */
package com.pelbelia.common.interfaces;

import java.io.File;

public interface ImageResultCallback {

    default void beforeCamera() {
    }

    void onSuccess(File file);

    default void onFailure() {
    }
}
