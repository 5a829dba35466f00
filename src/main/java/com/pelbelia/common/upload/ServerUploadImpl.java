/*
 * Uploads a list of files one after another to the "upload" endpoint, recording each server name
 * and URL on its UploadBean. Each request's onFinish starts the next, so only one is in flight,
 * and once the index passes the end the caller gets the whole list and whether every file
 * succeeded.
 */
package com.pelbelia.common.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ServerUploadImpl implements UploadStrategy {

    private List<UploadBean> mList;
    private UploadCallback mCallback;
    private int mIndex;
    private boolean mSuccess;

    @Override
    public void upload(List<UploadBean> list, boolean needCompress, UploadCallback callback) {
        mList = list;
        mCallback = callback;
        mIndex = 0;
        // Starts true and is ANDed with each file's result, so one failure fails the batch while
        // later files still upload; an empty list reports success at once.
        mSuccess = true;
        uploadNext();
    }

    private void uploadNext() {
        if (mIndex >= mList.size()) {
            mCallback.onFinish(mList, mSuccess);
            return;
        }
        // The index advances before the request so the call from onFinish picks the following
        // bean.
        final UploadBean bean = mList.get(mIndex++);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", bean.getOriginFile().getName(),
                        RequestBody.create(bean.getOriginFile(), MediaType.parse("application/octet-stream")))
                .build();
        HttpClient.post("upload", body, new HttpCallback() {
            // Per-request flag; a failed request never calls onSuccess, so it stays false.
            private boolean mUploaded;

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // info[0] is read as a JSON object carrying name and url.
                    JSONObject obj = JSON.parseObject(info[0]);
                    bean.setRemoteFileName(obj.getString("name"));
                    bean.setRemoteAccessUrl(obj.getString("url"));
                    mUploaded = true;
                }
            }

            @Override
            public void onFinish() {
                mSuccess &= mUploaded;
                uploadNext();
            }
        });
    }
}
