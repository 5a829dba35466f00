/*
 * Receives ProcessImageUtil's video result: the recorded file, or onFailure when recording did not
 * complete.
 */
package com.pelbelia.common.interfaces;

import java.io.File;

public interface VideoResultCallback {

    void onSuccess(File file);

    void onFailure();
}
