/*
 * Lets the user change nickname and avatar. The avatar starts from the cached user's URL; a new
 * one picked by camera or album, always cropped square, is stored as a file in mAvatarBean. Saving
 * uploads that file first when there is one, then sends the nickname, the uploaded name and the
 * sex from the launching Intent, and on code 0 writes the same values into the cached UserBean
 * before closing.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.upload.FileUploadManager;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.upload.UploadCallback;
import com.pelbelia.common.upload.UploadStrategy;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.UploadImageView;
import com.pelbelia.main.http.MainHttpUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class EditProfileActivity extends AbsActivity implements View.OnClickListener, ImageResultCallback,
        UploadImageView.ActionListener, DialogUitl.StringArrayDialogCallback {

    private UploadImageView mAvatar;
    private EditText mEditName;
    private ProcessImageUtil mImageUtil;
    private final UploadBean mAvatarBean = new UploadBean();
    /**
     * Taken from the "sex" extra given to forward (0 when absent) and sent back unchanged on save.
     */
    private int mSex;

    public static void forward(Context context, int sex) {
        context.startActivity(new Intent(context, EditProfileActivity.class).putExtra("sex", sex));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void main() {
        mSex = getIntent().getIntExtra("sex", 0);
        // Relies on LauncherActivity having cached the user; a null user here makes the following
        // lines throw.
        UserBean u = CommonAppConfig.getInstance().getUserBean();
        mAvatar = findViewById(R.id.avatar);
        mAvatar.setActionListener(this);
        mEditName = findViewById(R.id.edit_name);
        mEditName.setText(u.getUserNickname());
        // Only the URL is known at start, so the bean holds no file and its remote name stays
        // null.
        mAvatarBean.setRemoteAccessUrl(u.getAvatar());
        showAvatar();
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Registers with this activity's ResultFragment, so capture and crop results come back to
        // onSuccess.
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(this);
    }

    /**
     * Called once a cropped picture is ready; failures use the interface's empty default and keep
     * the old avatar.
     */
    @Override
    public void onSuccess(File file) {
        mAvatarBean.setOriginFile(file);
        showAvatar();
    }

    private void showAvatar() {
        mAvatar.showImageData(mAvatarBean);
        mAvatar.hideDelBtn();
    }

    @Override
    public void onAddClick(UploadImageView v) {
        // Row tags are the resource ids themselves, compared in onItemClick.
        DialogUitl.getStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, true, this).show();
    }

    @Override
    public void onDelClick(UploadImageView v) {
    }

    @Override
    public void onItemClick(String text, int tag) {
        // Any row other than camera means album; both ask for a square crop.
        if (tag == R.string.camera) {
            mImageUtil.getImageByCamera(true);
        } else {
            mImageUtil.getImageByAlbum(true);
        }
    }

    @Override
    public void onClick(View v) {
        final String name = mEditName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.nickname_no);
            return;
        }
        // No new picture, so save at once; the avatar name sent is whatever an earlier successful
        // upload on this screen left, else null.
        if (!mAvatarBean.hasFile()) {
            save(name);
            return;
        }
        FileUploadManager.getInstance().createUploadImpl(mContext, new CommonCallback<UploadStrategy>() {
            @Override
            public void callback(UploadStrategy uploadStrategy) {
                uploadStrategy.upload(Collections.singletonList(mAvatarBean), false, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> list, boolean success) {
                        // On upload failure nothing is saved and the screen stays open; a network
                        // error still shows HttpClient's toast.
                        if (success) {
                            save(name);
                        }
                    }
                });
            }
        });
    }

    private void save(final String name) {
        MainHttpUtil.updateFields(name, mAvatarBean.getRemoteFileName(), mSex, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Updates the shared object in place, so other screens reading CommonAppConfig
                    // see the new values.
                    UserBean u = CommonAppConfig.getInstance().getUserBean();
                    u.setUserNickname(name);
                    // After an upload this is the new URL; without one it is the URL loaded at
                    // start.
                    u.setAvatar(mAvatarBean.getRemoteAccessUrl());
                    u.setSex(mSex);
                    finish();
                }
                // Shown whether or not the save succeeded.
                ToastUtil.show(msg);
            }
        });
    }
}
