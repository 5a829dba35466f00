package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.main.custom.UploadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The wall images of anchor verification. An empty bean is the add slot; at most MAX items.
 */
public class AuthImageAdapter extends RecyclerView.Adapter<AuthImageAdapter.Vh> {

    private static final int MAX = 6;
    private final Context mContext;
    private List<UploadBean> mList = new ArrayList<>();
    private boolean mHideBtnDel;
    private ActionListener mActionListener;

    public AuthImageAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<UploadBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<UploadBean> getList() {
        return mList;
    }

    public void setHideBtnDel(boolean hideBtnDel) {
        mHideBtnDel = hideBtnDel;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * True when no item holds an image.
     */
    public boolean isEmpty() {
        for (UploadBean bean : mList) {
            if (!bean.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private boolean hasAddSlot() {
        for (UploadBean bean : mList) {
            if (bean.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the file at the position; when that filled the add slot, a new one follows while there
     * are fewer than MAX items.
     */
    public void updateItem(int position, File file) {
        mList.get(position).setOriginFile(file);
        if (!hasAddSlot() && mList.size() < MAX) {
            mList.add(new UploadBean());
        }
        notifyDataSetChanged();
    }

    private void delete(int position) {
        mList.remove(position);
        if (!hasAddSlot()) {
            mList.add(new UploadBean());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        UploadImageView view = new UploadImageView(mContext, null);
        int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        final Vh vh = new Vh(view);
        view.setActionListener(new UploadImageView.ActionListener() {
            @Override
            public void onAddClick(UploadImageView v) {
                if (mActionListener != null) {
                    mActionListener.onAddClick(vh.getAdapterPosition());
                }
            }

            @Override
            public void onDelClick(UploadImageView v) {
                delete(vh.getAdapterPosition());
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        vh.mView.showImageData(mList.get(position));
        if (mHideBtnDel) {
            vh.mView.hideDelBtn();
        }
    }

    static class Vh extends RecyclerView.ViewHolder {

        final UploadImageView mView;

        Vh(UploadImageView view) {
            super(view);
            mView = view;
        }
    }

    public interface ActionListener {
        void onAddClick(int index);
    }
}
