/*
 * One image slot: a local file waiting to be uploaded, the server name and URL it receives
 * afterwards, and a free tag for the caller.
 */
package com.pelbelia.common.upload;

import android.text.TextUtils;

import java.io.File;

public class UploadBean {

    private File mOriginFile;
    private String mRemoteFileName;
    private String mRemoteAccessUrl;
    private Object mTag;
    private int mType;

    public File getOriginFile() {
        return mOriginFile;
    }

    public void setOriginFile(File originFile) {
        mOriginFile = originFile;
    }

    public String getRemoteFileName() {
        return mRemoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        mRemoteFileName = remoteFileName;
    }

    public String getRemoteAccessUrl() {
        return mRemoteAccessUrl;
    }

    public void setRemoteAccessUrl(String remoteAccessUrl) {
        mRemoteAccessUrl = remoteAccessUrl;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * True when a local file was chosen and still needs uploading; a bean holding only a remote
     * URL returns false.
     */
    public boolean hasFile() {
        return mOriginFile != null;
    }

    /**
     * Empty means no local file and no server name; a URL alone does not make the slot filled.
     */
    public boolean isEmpty() {
        return mOriginFile == null && TextUtils.isEmpty(mRemoteFileName);
    }

    /**
     * Clears the image data but keeps tag and type.
     */
    public void setEmpty() {
        mOriginFile = null;
        mRemoteFileName = null;
        mRemoteAccessUrl = null;
    }
}
