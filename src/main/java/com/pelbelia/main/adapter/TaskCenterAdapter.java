/*
 * Shows task rows in a RecyclerView and turns each row's done and type values into a status label.
 * refreshData swaps in a whole list and redraws everything, updateGetStatus marks matching rows as
 * claimed and redraws only those, and a tap reports the bean at the row's current position to the
 * listener. The adapter keeps the caller's list object itself, so that list must not be null.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.TaskCenterBean;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<TaskCenterBean> mList = new ArrayList<>();
    private OnItemClickListener<TaskCenterBean> mOnItemClickListener;

    public TaskCenterAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<TaskCenterBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void refreshData(List<TaskCenterBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Every row whose id equals taskId gets done = 2, which shows as task_claimed for daily tasks.
     * Duplicate ids update each matching row, and taskId must not be null.
     */
    public void updateGetStatus(String taskId) {
        for (int i = 0; i < mList.size(); i++) {
            if (taskId.equals(mList.get(i).getId())) {
                mList.get(i).setDone(2);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        final RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task_center, parent, false)) {
        };
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because one holder is rebound to many rows. It
                // is -1 while the row is being removed or not yet laid out, and the check below
                // skips that case.
                int position = vh.getAdapterPosition();
                if (mOnItemClickListener != null && position >= 0) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        TaskCenterBean bean = mList.get(position);
        ((TextView) vh.itemView.findViewById(R.id.name)).setText(bean.getName());
        ((TextView) vh.itemView.findViewById(R.id.tip)).setText(bean.getTip());
        // 新手任务: 0 去完成, 其他 已完成; 每日任务: 0 去完成, 1 领取, 2 已领取
        ((TextView) vh.itemView.findViewById(R.id.status)).setText(bean.getDone() == 0 ? R.string.task_go : bean.getType() == 0 ? R.string.task_done
                : bean.getDone() == 1 ? R.string.task_claim : R.string.task_claimed);
    }
}
