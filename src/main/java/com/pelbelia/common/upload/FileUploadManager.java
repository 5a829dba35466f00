/*
 * Hands out the upload strategy through a callback; it answers synchronously with a fresh
 * ServerUploadImpl each time, so two uploads never share progress state.
 */
package com.pelbelia.common.upload;

import android.content.Context;

import com.pelbelia.common.interfaces.CommonCallback;

public class FileUploadManager {

    private static FileUploadManager sInstance;

    public static FileUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new FileUploadManager();
        }
        return sInstance;
    }

    public void createUploadImpl(Context context, CommonCallback<UploadStrategy> callback) {
        callback.callback(new ServerUploadImpl());
    }
}
