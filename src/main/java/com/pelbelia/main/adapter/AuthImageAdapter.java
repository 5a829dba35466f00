/*
 * Grid of up to six image slots for verification pictures, keeping one empty slot for adding while
 * there is room. Add clicks go out by position to the ActionListener, which picks a file and calls
 * updateItem; delete clicks are handled here. The list given to setList is edited in place, so the
 * caller's list and getList see every change.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.main.custom.UploadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuthImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Upper bound on slots, the empty add slot included; six filled images leave no add slot.
     */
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

    // True when no item holds an image.
    public boolean isEmpty() {
        return !has(false);
    }

    /**
     * True when some bean's emptiness equals emptyItem: has(true) looks for an add slot,
     * has(false) for a filled one.
     */
    private boolean has(boolean emptyItem) {
        for (UploadBean bean : mList) {
            if (bean.isEmpty() == emptyItem) {
                return true;
            }
        }
        return false;
    }

    public void updateItem(int position, File file) {
        mList.get(position).setOriginFile(file);
        // Example: [A, empty] with a file set at 1 becomes [A, B]; no empty slot is left and size
        // 2 < 6, so a new empty slot follows. At six filled items none is added.
        if (!has(true) && mList.size() < MAX) {
            mList.add(new UploadBean());
        }
        notifyDataSetChanged();
    }

    private void delete(int position) {
        mList.remove(position);
        // Example: six filled, delete one, leaving five filled plus a new add slot; after any
        // delete at least the add slot remains.
        if (!has(true)) {
            mList.add(new UploadBean());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UploadImageView view = new UploadImageView(mContext, null);
        // 100 dp tall, truncated to whole pixels: density 2.75 gives 275.
        int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        final RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(view) {
        };
        view.setActionListener(new UploadImageView.ActionListener() {
            @Override
            public void onAddClick(UploadImageView v) {
                if (mActionListener != null) {
                    // The position is read at click time, so it stays correct after inserts and
                    // removals.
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
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        UploadImageView view = (UploadImageView) vh.itemView;
        view.showImageData(mList.get(position));
        // Only hides the button; setHideBtnDel does not refresh, so a change takes effect at the
        // next bind.
        if (mHideBtnDel) {
            view.hideDelBtn();
        }
    }

    public interface ActionListener {
        void onAddClick(int index);
    }
}
