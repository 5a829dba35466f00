/*
 * Collects an anchor verification request made of one photo, one recorded video with a cover frame
 * taken from it, and a grid of extra images, then sends it to the server. On start it loads the
 * current verification status and fills the views with files already on the server. It also sets
 * the delete buttons and the submit button from that status. Picked images and recorded videos
 * come back through ProcessImageUtil callbacks into UploadBean holders, and mTargetPosition
 * decides whether a picked image goes to the photo button or to a grid slot. On submit it checks
 * the required items and uploads the beans that hold a local file. It then copies the returned
 * remote names back onto their source beans and posts every remote name in one request.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.interfaces.VideoResultCallback;
import com.pelbelia.common.upload.FileUploadManager;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.upload.UploadCallback;
import com.pelbelia.common.upload.UploadStrategy;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.AuthImageAdapter;
import com.pelbelia.main.custom.UploadImageView;
import com.pelbelia.main.custom.UploadImageView1;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.http.OneHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnchorAuthActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Created lazily by the getters below, so other code reaches them through those getters; the
     * video delete handler is the one place that reads mVideoUploadBean directly, and a null there
     * skips the reset.
     */
    private UploadBean mPhotoUploadBean;
    private UploadBean mVideoUploadBean;
    private UploadBean mVideoCoverUploadBean;
    private UploadImageView mBtnPhoto;
    private UploadImageView1 mBtnVideo;
    private View mPlayIcon;
    private TextView mBtnSubmit;
    private AuthImageAdapter mAdapter;
    private ProcessImageUtil mImageUtil;
    /**
     * -1 when the photo button asked for the image, otherwise the grid index to replace; it is set
     * in chooseImage and read later when the image result arrives, so only the latest request is
     * honoured.
     */
    private int mTargetPosition;
    /**
     * Built on demand by showLoading and set back to null by hideLoading, so each loading phase
     * gets a fresh dialog.
     */
    private Dialog mDialog;

    /**
     * Each of the three getters creates its bean on first use and then returns the same instance,
     * so state set here stays visible to submit and doSubmit.
     */
    private UploadBean getPhotoUploadBean() {
        if (mPhotoUploadBean == null) {
            mPhotoUploadBean = new UploadBean();
        }
        return mPhotoUploadBean;
    }

    private UploadBean getVideoUploadBean() {
        if (mVideoUploadBean == null) {
            mVideoUploadBean = new UploadBean();
        }
        return mVideoUploadBean;
    }

    private UploadBean getVideoCoverUploadBean() {
        if (mVideoCoverUploadBean == null) {
            mVideoCoverUploadBean = new UploadBean();
        }
        return mVideoCoverUploadBean;
    }

    /**
     * Starts the screen from any Context; no extras are passed because the screen loads its own
     * state from the server.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, AnchorAuthActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_auth;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.title_002));
        mBtnPhoto = findViewById(R.id.btn_photo);
        mBtnVideo = findViewById(R.id.btn_video);
        mPlayIcon = findViewById(R.id.icon_play);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        // Created before the callbacks are attached; chooseImage and the video recording dialog
        // both rely on this instance.
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {

            }

            @Override
            public void onSuccess(File file) {
                // A null result is ignored, so the target view keeps its previous content.
                if (file == null) {
                    return;
                }
                // -1 means the image was asked for by the photo button; otherwise it replaces the
                // grid item at mTargetPosition.
                if (mTargetPosition == -1) {
                    UploadBean uploadBean = getPhotoUploadBean();
                    uploadBean.setOriginFile(file);
                    if (mBtnPhoto != null) {
                        mBtnPhoto.showImageData(uploadBean);
                    }
                } else {
                    if (mAdapter != null) {
                        // Replaces the file of the grid item that chooseImage recorded as the
                        // target.
                        mAdapter.updateItem(mTargetPosition, file);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
        mImageUtil.setVideoResultCallback(new VideoResultCallback() {
            @Override
            public void onSuccess(File file) {
                UploadBean videoUploadBean = getVideoUploadBean();
                videoUploadBean.setOriginFile(file);
                // The cover is taken synchronously from the video's first frame; if that fails or
                // gives an empty file, the cover view is not updated, but the video bean still
                // holds the new file.
                File coverFile = getVideoFileCoverImage(file);
                if (coverFile != null && coverFile.length() > 0) {
                    UploadBean coverUploadBean = getVideoCoverUploadBean();
                    coverUploadBean.setOriginFile(coverFile);
                    if (mBtnVideo != null) {
                        mBtnVideo.showImageData(coverUploadBean);
                    }
                }
                // The play icon is shown for every video result, whether or not a cover could be
                // made.
                if (mPlayIcon != null && mPlayIcon.getVisibility() != View.VISIBLE) {
                    mPlayIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {

            }
        });
        mBtnPhoto.setActionListener(new UploadImageView.ActionListener() {
            @Override
            public void onAddClick(UploadImageView v) {
                // -1 routes the picked image to the photo button instead of a grid slot.
                chooseImage(-1);
            }

            @Override
            public void onDelClick(UploadImageView v) {
                if (mBtnPhoto != null) {
                    UploadBean uploadBean = getPhotoUploadBean();
                    // Clearing the bean and then redrawing with it shows the empty state, and
                    // submit's isEmpty check then rejects the form until a new photo is picked.
                    uploadBean.setEmpty();
                    mBtnPhoto.showImageData(uploadBean);
                }
            }
        });
        mBtnVideo.setActionListener(new UploadImageView1.ActionListener() {
            @Override
            public void onClick(UploadImageView1 v) {

            }

            @Override
            public void onAddClick(UploadImageView1 v) {
                // The dialog offers a single entry, so any item click starts video recording.
                DialogUitl.getStringArrayDialog(mContext, new Integer[]{R.string.title_014}, true, new DialogUitl.StringArrayDialogCallback() {
                    @Override
                    public void onItemClick(String text, int tag) {
                        mImageUtil.getVideoRecord();
                    }
                }).show();
            }

            @Override
            public void onDelClick(UploadImageView1 v) {
                // Deleting the video clears both the video and its cover, so a later submit cannot
                // send a cover without its video.
                if (mVideoUploadBean != null && mBtnVideo != null) {
                    mVideoUploadBean.setEmpty();
                    getVideoCoverUploadBean().setEmpty();
                    mBtnVideo.showImageData(getVideoCoverUploadBean());
                }
                // The play icon is hidden even when no video bean exists yet.
                if (mPlayIcon != null && mPlayIcon.getVisibility() != View.INVISIBLE) {
                    mPlayIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Three columns; the decoration only adds spacing offsets between items and draws nothing.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        ItemDecoration decoration = new ItemDecoration(mContext, 0, 10, 0);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(decoration);
        mAdapter = new AuthImageAdapter(this);
        mAdapter.setActionListener(new AuthImageAdapter.ActionListener() {
            @Override
            public void onAddClick(int index) {
                chooseImage(index);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Called last so that the photo button, video button, submit button and adapter all exist
        // when the status response fills them.
        getAuthStatus();
    }

    /**
     * 选择图片
     */
    public void chooseImage(int position) {
        // Stored in the field because both the dialog click and the later image result read it;
        // mTargetPosition < 0 tells the util whether the request came from the photo button.
        mTargetPosition = position;
        DialogUitl.getStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, true, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                if (tag == R.string.camera) {
                    mImageUtil.getImageByCamera(mTargetPosition < 0);
                } else {
                    mImageUtil.getImageByAlbum(mTargetPosition < 0);
                }
            }
        }).show();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Checks run in a fixed order (photo, grid images, video) and stop at the first missing
        // item with its own toast; the video cover is not required.
        final UploadBean photoUploadBean = getPhotoUploadBean();
        if (photoUploadBean.isEmpty()) {
            ToastUtil.show(R.string.auth_tip_32);
            return;
        }
        if (mAdapter == null || mAdapter.isEmpty()) {
            ToastUtil.show(R.string.auth_tip_33);
            return;
        }
        final UploadBean videoUploadBean = getVideoUploadBean();
        if (videoUploadBean.isEmpty()) {
            ToastUtil.show(R.string.auth_tip_36);
            return;
        }
        // From here every exit path hides the loading dialog: a null strategy, a failed upload, or
        // the onFinish of the final request.
        showLoading();
        // Each queued item is a new bean that copies the source's local file and keeps the source
        // bean as its tag, so upload results can be mapped back; type 2 is used only for the
        // video, type 1 for everything else.
        final List<UploadBean> needUploadList = new ArrayList<>();
        // Only beans whose hasFile() is true are queued; the others keep whatever remote name they
        // already have, for example one filled in from the server status.
        if (photoUploadBean.hasFile()) {
            UploadBean temp = new UploadBean();
            temp.setTag(photoUploadBean);
            temp.setType(1);
            temp.setOriginFile(photoUploadBean.getOriginFile());
            needUploadList.add(temp);
        }
        if (videoUploadBean.hasFile()) {
            UploadBean temp = new UploadBean();
            temp.setTag(videoUploadBean);
            temp.setType(2);
            temp.setOriginFile(videoUploadBean.getOriginFile());
            needUploadList.add(temp);
        }
        UploadBean videoCoverUploadBean = getVideoCoverUploadBean();
        if (videoCoverUploadBean.hasFile()) {
            UploadBean temp = new UploadBean();
            temp.setTag(videoCoverUploadBean);
            temp.setType(1);
            temp.setOriginFile(videoCoverUploadBean.getOriginFile());
            needUploadList.add(temp);
        }
        if (mAdapter != null) {
            List<UploadBean> list = mAdapter.getList();
            // The grid list can contain empty placeholder beans, and the hasFile() check skips
            // them.
            if (list != null && list.size() > 0) {
                for (UploadBean uploadBean : list) {
                    if (uploadBean.hasFile()) {
                        UploadBean temp = new UploadBean();
                        temp.setTag(uploadBean);
                        temp.setType(1);
                        temp.setOriginFile(uploadBean.getOriginFile());
                        needUploadList.add(temp);
                    }
                }
            }
        }
        // With nothing new to upload, the request is sent directly using the remote names already
        // stored.
        if (needUploadList.size() > 0) {
            FileUploadManager.getInstance().createUploadImpl(mContext, new CommonCallback<UploadStrategy>() {
                @Override
                public void callback(UploadStrategy uploadStrategy) {
                    if (uploadStrategy == null) {
                        ToastUtil.show(WordUtil.getString(R.string.upload_type_error));
                        hideLoading();
                        return;
                    }
                    uploadStrategy.upload(needUploadList, false, new UploadCallback() {
                        @Override
                        public void onFinish(List<UploadBean> list, boolean success) {
                            if (!success) {
                                hideLoading();
                                return;
                            }
                            // Copies each returned remote name onto the bean held in its tag; for
                            // example, the item queued for the photo sets the photo bean's remote
                            // name, which doSubmit then reads as thumb.
                            for (UploadBean uploadBean : list) {
                                UploadBean temp = (UploadBean) uploadBean.getTag();
                                if (temp != null) {
                                    temp.setRemoteFileName(uploadBean.getRemoteFileName());
                                }
                            }
                            // Only reached when the upload reported success, so every queued
                            // source bean now carries its remote name.
                            doSubmit();
                        }
                    });
                }
            });
        } else {
            doSubmit();
        }
    }

    private void doSubmit() {
        // These names come from either the upload step or the earlier status load, whichever set
        // them last.
        String thumb = getPhotoUploadBean().getRemoteFileName();
        String video = getVideoUploadBean().getRemoteFileName();
        String videoCover = getVideoCoverUploadBean().getRemoteFileName();
        // Joins the grid names with commas and skips blank ones; for example "a.jpg", "", "b.jpg"
        // builds "a.jpg,b.jpg," and the trim below makes it "a.jpg,b.jpg", while an empty grid
        // gives "".
        StringBuilder imgBuilder = new StringBuilder();
        if (mAdapter != null) {
            List<UploadBean> list = mAdapter.getList();
            if (list != null && list.size() > 0) {
                for (UploadBean uploadBean : list) {
                    String remoteFileName = uploadBean.getRemoteFileName();
                    if (!TextUtils.isEmpty(remoteFileName)) {
                        imgBuilder.append(remoteFileName).append(",");
                    }
                }
            }
        }
        String imgs = imgBuilder.toString();
        if (imgs.endsWith(",")) {
            imgs = imgs.substring(0, imgs.length() - 1);
        }
        OneHttpUtil.setAuthorAuth(
                thumb, imgs, video, videoCover, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // The screen closes only on code 0, but the server message is shown as a
                        // toast in both cases.
                        if (code == 0) {
                            finish();
                        }
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading dialog once the request ends, whatever the outcome.
                        hideLoading();
                    }
                });

    }

    private void showLoading() {
        if (mDialog == null) {
            mDialog = DialogUitl.loadingDialog(mContext);
        }
        mDialog.show();
    }

    private void hideLoading() {
        if (mDialog != null) {
            // Setting the field to null makes the next showLoading build a new dialog rather than
            // reuse this one.
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 获取用户的认证状态
     */
    private void getAuthStatus() {
        MainHttpUtil.getAuthStatus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Expects info[0] to be a JSON object with an auth_info array, and uses only the
                // first entry whose auth_type is author_auth; the break below stops the loop
                // there.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    JSONArray array = obj.getJSONArray("auth_info");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        String authType = o.getString("auth_type");
                        if ("author_auth".equals(authType)) {
                            int status = o.getIntValue("status");
                            // Status 0 and 1 lock the form by hiding the delete buttons; the
                            // submit button below shows 0 as pending and disabled, removes itself
                            // for 1, shows the failed text for 2, and shows the default text for
                            // any other value.
                            boolean hideBtnDel = status == 0 || status == 1;//隐藏删除按钮
                            UploadBean uploadBean = getPhotoUploadBean();
                            uploadBean.setRemoteAccessUrl(o.getString("thumb_format"));
                            uploadBean.setRemoteFileName(o.getString("thumb"));
                            if (mBtnPhoto != null) {
                                mBtnPhoto.showImageData(uploadBean);
                                if (hideBtnDel) {
                                    mBtnPhoto.hideDelBtn();
                                }
                            }
                            UploadBean videoUploadBean = getVideoUploadBean();
                            videoUploadBean.setRemoteAccessUrl(o.getString("video_format"));
                            videoUploadBean.setRemoteFileName(o.getString("video"));
                            UploadBean videoCoverUploadBean = getVideoCoverUploadBean();
                            videoCoverUploadBean.setRemoteAccessUrl(o.getString("video_thumb_format"));
                            videoCoverUploadBean.setRemoteFileName(o.getString("video_thumb"));
                            if (mBtnVideo != null) {
                                mBtnVideo.showImageData(videoCoverUploadBean);
                                if (hideBtnDel) {
                                    mBtnVideo.hideDelBtn();
                                }
                                // The play icon is shown only when the cover actually produced an
                                // image.
                                if (mBtnVideo.isHasImage()) {
                                    if (mPlayIcon != null && mPlayIcon.getVisibility() != View.VISIBLE) {
                                        mPlayIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            JSONArray backwallList = o.getJSONArray("backwall_list");
                            JSONArray backwallListFormat = o.getJSONArray("backwall_list_format");
                            List<UploadBean> imgList = new ArrayList<>();
                            // Pairs stored names and display URLs by index and stops at the
                            // shorter array, so an extra entry in either array is dropped.
                            int length = Math.min(backwallList.size(), backwallListFormat.size());
                            for (int j = 0; j < length; j++) {
                                UploadBean temp = new UploadBean();
                                temp.setRemoteFileName(backwallList.getString(j));
                                temp.setRemoteAccessUrl(backwallListFormat.getString(j));
                                imgList.add(temp);
                            }
                            if (mAdapter != null) {
                                mAdapter.setHideBtnDel(hideBtnDel);
                                // When the form can be edited (status -1 or 2) and fewer than 6
                                // images exist, an empty bean is added as the add slot; for
                                // example, status 2 with 4 stored images gives the adapter 5
                                // items.
                                if ((status == -1 || status == 2) && imgList.size() < 6) {
                                    imgList.add(new UploadBean());
                                }
                                mAdapter.setList(imgList);
                            }
                            if (mBtnSubmit != null) {
                                if (status == 0) {
                                    mBtnSubmit.setText(R.string.video_status_verify);
                                    mBtnSubmit.setEnabled(false);
                                } else if (status == 2) {
                                    mBtnSubmit.setText(R.string.check_fail);
                                } else if (status == 1) {
                                    mBtnSubmit.setVisibility(View.GONE);
                                } else {
                                    mBtnSubmit.setText(R.string.title_010);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Grabs the frame nearest to time 0 and writes it as a JPEG at quality 100 into
     * CommonAppConfig.IMAGE_PATH under a generated name; returns null when no frame can be read or
     * the write fails.
     */
    private File getVideoFileCoverImage(File file) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = null;
        try {
            media = new MediaMetadataRetriever();
            media.setDataSource(file.getAbsolutePath());
            bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released even when reading the frame throws; errors during release
            // are ignored.
            try {
                if (media != null) {
                    media.release();
                }
            } catch (Exception e) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        File dir = new File(CommonAppConfig.IMAGE_PATH);
        if (!dir.exists()) {
            // Creates the image directory on first use so the file stream below can open.
            dir.mkdirs();
        }
        File coverImageFile = new File(dir, StringUtil.generateFileName() + ".jpg");
        File result = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(coverImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The result is set only after the write and close succeed, so a failed write returns
            // null instead of a partial file.
            result = coverImageFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Frees the frame bitmap once its JPEG has been written, since only the file is used
        // afterwards.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still shown so it does not outlive the activity while an
        // upload or request is in flight.
        hideLoading();
    }
}
