/*
 * Variant of UploadImageView whose own listener adds onClick for taps on a present image. Its
 * setActionListener takes a different parameter type, so it overloads the parent's setter instead
 * of overriding it. The overridden hooks read only this class's listener, so a listener set
 * through the parent's setter is never called.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.util.AttributeSet;

public class UploadImageView1 extends UploadImageView {

    private ActionListener mActionListener;

    public UploadImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    protected void onImageClick() {
        if (mActionListener != null) {
            mActionListener.onClick(this);
        }
    }

    @Override
    protected void onAddClick() {
        if (mActionListener != null) {
            mActionListener.onAddClick(this);
        }
    }

    @Override
    protected void onDelClick() {
        if (mActionListener != null) {
            mActionListener.onDelClick(this);
        }
    }

    public interface ActionListener {
        void onClick(UploadImageView1 v);

        void onAddClick(UploadImageView1 v);

        void onDelClick(UploadImageView1 v);
    }
}
