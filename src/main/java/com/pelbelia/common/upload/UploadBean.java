package com.pelbelia.common.upload;

import android.text.TextUtils;

import java.io.File;

/**
 * A file to upload or one already on the server: the local file, the name the server gave it and
 * the URL it is served at.
 */
public class UploadBean {

    private File mOriginFile;
    private String mRemoteFileName;
    private String mRemoteAccessUrl;
    private Object mTag;
    private int mType;//1图片 2视频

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

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean hasFile() {
        return mOriginFile != null;
    }

    public boolean isEmpty() {
        return mOriginFile == null && TextUtils.isEmpty(mRemoteFileName);
    }

    public void setEmpty() {
        mOriginFile = null;
        mRemoteFileName = null;
        mRemoteAccessUrl = null;
    }
}
