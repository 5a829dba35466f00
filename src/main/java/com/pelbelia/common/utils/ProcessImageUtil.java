/*
 * Each request starts a system screen from the activity's ResultFragment, which passes the outcome
 * back to onActivityResult. Camera and video screens write into a fresh file under IMAGE_PATH
 * shared through FileProvider; album picks are copied into one. When cropping was asked, that file
 * is fed to the crop screen and its output becomes the result. mOutputFile and mNeedCrop describe
 * the pending request, so starting another before the first returns replaces them.
 */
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
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Takes a picture (cropped square when asked) or a video through the system's screens, into IMAGE_PATH.
public class ProcessImageUtil {

    /**
     * Request codes sent with startActivityForResult and read back in onActivityResult.
     */
    private static final int CAMERA = 1;
    private static final int ALBUM = 2;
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
        // The fragment holds one ProcessImageUtil; a newer instance for the same activity takes
        // over as the receiver of results.
        mFragment.mImageUtil = this;
    }

    public void setImageResultCallback(ImageResultCallback callback) {
        mImageResultCallback = callback;
    }

    public void setVideoResultCallback(VideoResultCallback callback) {
        mVideoResultCallback = callback;
    }

    public void getImageByCamera(boolean needCrop) {
        mNeedCrop = needCrop;
        // beforeCamera runs before the permission check, so it is called even if the camera is
        // then refused.
        if (mImageResultCallback != null) {
            mImageResultCallback.beforeCamera();
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA, ".jpg");
    }

    public void getImageByAlbum(boolean needCrop) {
        mNeedCrop = needCrop;
        // Album picks need no permission and no output file; the picked content is copied in
        // onActivityResult.
        mFragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
    }

    public void getVideoRecord() {
        // mNeedCrop is not consulted for videos, since onActivityResult handles VIDEO first.
        start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO, ".mp4");
    }

    // The camera screens start once the camera is granted.
    private void start(final Intent intent, final int requestCode, String suffix) {
        // A new file per request, so a crop never overwrites its own source.
        mOutputFile = newFile(suffix);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mOutputFile));
        // Lets the camera or crop app read and write the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Crop follows a capture or pick the user already made, so it skips the camera permission.
        if (requestCode == CROP) {
            mFragment.startActivityForResult(intent, requestCode);
            return;
        }
        PermissionUtil.request(mActivity, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                mFragment.startActivityForResult(intent, requestCode);
            }
        }, Manifest.permission.CAMERA);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed screen gives null; an album pick is copied into a new file;
        // otherwise the file handed to the screen is used.
        File file = resultCode != Activity.RESULT_OK ? null : requestCode == ALBUM ? copy(data) : mOutputFile;
        if (requestCode == VIDEO) {
            if (mVideoResultCallback != null) {
                if (file != null) {
                    mVideoResultCallback.onSuccess(file);
                } else {
                    mVideoResultCallback.onFailure();
                }
            }
        } else if (file != null && mNeedCrop && requestCode != CROP) {
            // Path for getImageByCamera(true): CAMERA returns OK with the photo, this branch
            // starts CROP with a new 1:1 output file, and when CROP returns OK that file reaches
            // onSuccess; cancelling the crop gives onFailure.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(getUri(file), "image/*");
            intent.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1);
            start(intent, CROP, ".jpg");
        } else if (mImageResultCallback != null) {
            if (file != null) {
                mImageResultCallback.onSuccess(file);
            } else {
                mImageResultCallback.onFailure();
            }
        }
    }

    private File copy(Intent data) {
        File file = newFile(".jpg");
        try {
            // Any exception, such as a null Intent or an unreadable URI, makes copy return null,
            // and the caller reports onFailure.
            Files.copy(mActivity.getContentResolver().openInputStream(data.getData()), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    private Uri getUri(File file) {
        // Requires a FileProvider declared under packageName + ".fileprovider" whose paths include
        // IMAGE_PATH; getUriForFile throws otherwise.
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
    }

    private File newFile(String suffix) {
        File dir = new File(CommonAppConfig.IMAGE_PATH);
        // Creates the folder when absent; an existing folder is left as is.
        dir.mkdirs();
        // A random 32-character name plus the suffix, such as ".jpg".
        return new File(dir, StringUtil.generateFileName() + suffix);
    }
}
