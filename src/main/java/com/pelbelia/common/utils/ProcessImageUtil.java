package com.pelbelia.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.interfaces.PermissionCallback;
import com.pelbelia.common.interfaces.VideoResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture by camera or from the album (cropped square when asked) or records a video, and
 * hands the file, under CommonAppConfig.IMAGE_PATH, to the callbacks.
 */
public class ProcessImageUtil {

    private static final int CAMERA = 1;
    private static final int ALUMB = 2;
    private static final int CROP = 3;
    private static final int VIDEO = 4;
    private final Activity mActivity;
    private final ResultFragment mFragment;
    private ImageResultCallback mImageResultCallback;
    private VideoResultCallback mVideoResultCallback;
    private boolean mNeedCrop;
    private File mOutputFile;

    public ProcessImageUtil(Activity activity) {
        mActivity = activity;
        mFragment = ResultFragment.get(activity);
        mFragment.mImageUtil = this;
    }

    public void setImageResultCallback(ImageResultCallback callback) {
        mImageResultCallback = callback;
    }

    public void setVideosultCallback(VideoResultCallback callback) {
        mVideoResultCallback = callback;
    }

    public void getImageByCamera(boolean needCrop) {
        mNeedCrop = needCrop;
        if (mImageResultCallback != null) {
            mImageResultCallback.beforeCamera();
        }
        startWithOutput(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA, ".jpg");
    }

    public void getImageByAlumb(boolean needCrop) {
        mNeedCrop = needCrop;
        mFragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALUMB);
    }

    public void getVideoRecord() {
        startWithOutput(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO, ".mp4");
    }

    /**
     * Starts the intent once the camera may be used, with a new file as its output.
     */
    private void startWithOutput(final Intent intent, final int requestCode, String suffix) {
        mOutputFile = newFile(suffix);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mOutputFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PermissionUtil.request(mActivity, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                mFragment.startActivityForResult(intent, requestCode);
            }
        }, Manifest.permission.CAMERA);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = mOutputFile;
        if (resultCode == Activity.RESULT_OK && requestCode == ALUMB) {
            file = copy(data);
        }
        if (resultCode != Activity.RESULT_OK || file == null) {
            if (requestCode == VIDEO) {
                if (mVideoResultCallback != null) {
                    mVideoResultCallback.onFailure();
                }
            } else if (mImageResultCallback != null) {
                mImageResultCallback.onFailure();
            }
        } else if (requestCode == VIDEO) {
            if (mVideoResultCallback != null) {
                mVideoResultCallback.onSuccess(file);
            }
        } else if (requestCode != CROP && mNeedCrop) {
            crop(file);
        } else if (mImageResultCallback != null) {
            mImageResultCallback.onSuccess(file);
        }
    }

    private void crop(File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getUri(file), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        mOutputFile = newFile(".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mOutputFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mFragment.startActivityForResult(intent, CROP);
    }

    /**
     * Copies the picked image into a file of the app's own, or returns null.
     */
    private File copy(Intent data) {
        File file = newFile(".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Uri getUri(File file) {
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
    }

    private File newFile(String suffix) {
        File dir = new File(CommonAppConfig.IMAGE_PATH);
        dir.mkdirs();
        return new File(dir, StringUtil.generateFileName() + suffix);
    }
}
