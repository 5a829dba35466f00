/*
 * One image slot with an add placeholder and a delete button. showImageData decides whether the
 * slot holds an image, from a local file or else a non-empty remote URL, loads it and shows either
 * the placeholder or the delete button. Taps pass through onClick to the protected hooks
 * onDelClick, onImageClick and onAddClick, which forward to the ActionListener and can be
 * overridden. By default a tap on a present image also calls onAddClick.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.utils.ImgLoader;
import com.pelbelia.main.R;

public class UploadImageView extends FrameLayout implements View.OnClickListener {

    private ImageView mImg;
    private View mAdd;
    private View mBtnDel;
    private boolean mHasImage;
    private ActionListener mActionListener;

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout, so the findViewById calls below
        // find its children.
        inflate(context, R.layout.view_upload_image, this);
        mImg = findViewById(R.id.img);
        mAdd = findViewById(R.id.add);
        mBtnDel = findViewById(R.id.btn_del);
        mImg.setOnClickListener(this);
        mBtnDel.setOnClickListener(this);
    }

    public void showImageData(UploadBean bean) {
        mHasImage = bean.hasFile() || !TextUtils.isEmpty(bean.getRemoteAccessUrl());
        // A local file wins over a remote URL when both are present.
        if (bean.hasFile()) {
            ImgLoader.display(bean.getOriginFile(), mImg);
        } else if (mHasImage) {
            ImgLoader.display(bean.getRemoteAccessUrl(), mImg);
        } else {
            mImg.setTag(null);
            mImg.setImageDrawable(null);
        }
        mAdd.setVisibility(mHasImage ? GONE : VISIBLE);
        mBtnDel.setVisibility(mHasImage ? VISIBLE : GONE);
    }

    /**
     * This lasts only until the next showImageData, which sets the button's visibility again from
     * mHasImage.
     */
    public void hideDelBtn() {
        mBtnDel.setVisibility(GONE);
    }

    /**
     * Returns false until showImageData has run.
     */
    public boolean isHasImage() {
        return mHasImage;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnDel) {
            onDelClick();
        } else if (mHasImage) {
            onImageClick();
        } else {
            onAddClick();
        }
    }

    protected void onImageClick() {
        onAddClick();
    }

    protected void onAddClick() {
        if (mActionListener != null) {
            mActionListener.onAddClick(this);
        }
    }

    protected void onDelClick() {
        if (mActionListener != null) {
            mActionListener.onDelClick(this);
        }
    }

    public interface ActionListener {
        void onAddClick(UploadImageView v);

        void onDelClick(UploadImageView v);
    }
}
