/*
 * Builds a bonus panel that is added to and removed from a given parent on demand. setData fills
 * the running count and one line per BonusBean, and show attaches the panel. A tap on its button
 * calls MainHttpUtil.getBonus. A reply with code 0 notifies the callback and detaches the panel,
 * and every reply's message appears as a toast.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.BonusBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.List;

public class BonusViewHolder implements View.OnClickListener {

    private final Context mContext;
    private final ViewGroup mParent;
    private final View mContentView;
    private BonusResultCallback mBonusResultCallback;

    public BonusViewHolder(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        // attachToRoot is false, so the panel takes the parent's layout params but stays detached
        // until show.
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_bonus, parent, false);
        mContentView.findViewById(R.id.btn_sign).setOnClickListener(this);
    }

    public void setData(List<BonusBean> list, int bonusDay, String countDay) {
        ((TextView) mContentView.findViewById(R.id.count_day)).setText(mContext.getString(R.string.bonus_count, countDay));
        StringBuilder days = new StringBuilder();
        // Lines follow list order, and only the entry whose day equals bonusDay uses bonus_today.
        // For example, bonusDay 3 marks the day-3 entry.
        for (BonusBean bean : list) {
            days.append(mContext.getString(bean.getDay() == bonusDay ? R.string.bonus_today : R.string.bonus_day, bean.getDay(), bean.getCoin()));
        }
        ((TextView) mContentView.findViewById(R.id.days)).setText(days);
    }

    public void setBonusResultCallback(BonusResultCallback bonusResultCallback) {
        mBonusResultCallback = bonusResultCallback;
    }

    /**
     * Calling show twice without dismiss fails, because a view that already has a parent cannot be
     * added again.
     */
    public void show() {
        mParent.addView(mContentView);
    }

    public void dismiss() {
        mParent.removeView(mContentView);
    }

    @Override
    public void onClick(View v) {
        MainHttpUtil.getBonus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Other codes leave the panel attached and only show the message.
                if (code == 0) {
                    if (mBonusResultCallback != null) {
                        mBonusResultCallback.onSuccess();
                    }
                    dismiss();
                }
                ToastUtil.show(msg);
            }
        });
    }

    public interface BonusResultCallback {
        void onSuccess();
    }
}
