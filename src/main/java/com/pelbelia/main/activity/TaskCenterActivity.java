/*
 * Shows two server-fed task lists and turns each tapped task into either a reward claim or the
 * action that completes it. Tasks in the user_task_list are stamped type 0 and those in the
 * daily_task_list type 1. The lists reload on every resume, so coming back from screens opened
 * here refreshes each task's state. Several tasks post a TaskCenterEvent on the default EventBus
 * and close this screen so a subscriber can act. Daily sign-in opens a bonus panel whose success
 * reloads the lists, and back press dismisses that panel before leaving.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.interfaces.PermissionCallback;
import com.pelbelia.common.utils.PermissionUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.dynamic.activity.DynamicPublishActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.TaskCenterAdapter;
import com.pelbelia.main.bean.BonusBean;
import com.pelbelia.main.bean.TaskCenterBean;
import com.pelbelia.main.event.TaskCenterEvent;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.BonusViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskCenterActivity extends AbsActivity implements OnItemClickListener<TaskCenterBean> {

    /**
     * Headings of the two lists, filled from user_task_title and daily_task_title when the list
     * loads.
     */
    private TextView mTitle1;
    private TextView mTitle2;
    private TaskCenterAdapter mAdapter1;
    private TaskCenterAdapter mAdapter2;
    /**
     * Set only when requestBonus shows the panel; while non-null, back press dismisses the panel
     * instead of leaving.
     */
    private BonusViewHolder mBonusViewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void main() {
        mTitle1 = findViewById(R.id.title_1);
        mTitle2 = findViewById(R.id.title_2);
        RecyclerView recyclerView1 = findViewById(R.id.recyclerView_1);
        // Both adapters share this activity as their click listener, so onItemClick tells items
        // apart by task id alone, not by list.
        recyclerView1.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter1 = new TaskCenterAdapter(mContext);
        mAdapter1.setOnItemClickListener(this);
        recyclerView1.setAdapter(mAdapter1);
        RecyclerView recyclerView2 = findViewById(R.id.recyclerView_2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter2 = new TaskCenterAdapter(mContext);
        mAdapter2.setOnItemClickListener(this);
        recyclerView2.setAdapter(mAdapter2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in main picks up tasks finished in profile, auth or
        // publish screens opened from this one.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        MainHttpUtil.getTaskList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or empty info leaves titles and lists unchanged; only info[0] is
                // parsed.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (mTitle1 != null) {
                        mTitle1.setText(obj.getString("user_task_title"));
                    }
                    if (mTitle2 != null) {
                        mTitle2.setText(obj.getString("daily_task_title"));
                    }
                    if (mAdapter1 != null) {
                        List<TaskCenterBean> list1 = JSON.parseArray(obj.getString("user_task_list"), TaskCenterBean.class);
                        for (TaskCenterBean taskCenterBean : list1) {
                            // The type records which list a bean came from: 0 for user tasks, 1
                            // for daily tasks.
                            taskCenterBean.setType(0);
                        }
                        mAdapter1.refreshData(list1);
                    }
                    if (mAdapter2 != null) {
                        List<TaskCenterBean> list2 = JSON.parseArray(obj.getString("daily_task_list"), TaskCenterBean.class);
                        for (TaskCenterBean taskCenterBean : list2) {
                            taskCenterBean.setType(1);
                        }
                        mAdapter2.refreshData(list2);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(TaskCenterBean bean, int position) {
        // A null or empty id does nothing, and an id matching no case below also falls through
        // with no action.
        final String taskId = bean.getId();
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        switch (taskId) {
            case "up_avatar":
            case "update_info":
                editProfile();//完善头像和昵称
                break;
            case "user_auth":
            case "anchor_auth":
                AuthActivity.forward(mContext);
                break;
            // From here on each task follows one rule: getDone() == 1 claims the reward, any other
            // value starts the task. For example, a done value of 1 on send_privatemsg calls
            // getTaskReward("send_privatemsg").
            case "daily_signin": //每日签到
                if (bean.getDone() == 1) {
                    getTaskReward(taskId);
                } else {
                    requestBonus();
                }
                break;
            case "send_privatemsg": //发起私聊
                if (bean.getDone() == 1) {
                    getTaskReward(taskId);
                } else {
                    // The screen finishes after posting so the event's subscriber takes over.
                    EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.PRIVATE_MSG));
                    finish();
                }
                break;
            case "like_dynamic": //点赞他人动态
                if (bean.getDone() == 1) {
                    getTaskReward(taskId);
                } else {
                    EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.LIKE_DYNAMIC));
                    finish();
                }
                break;
            case "publish_dynamic": //发布动态
                if (bean.getDone() == 1) {
                    getTaskReward(taskId);
                } else {
                    // Publishing does not finish this screen, so returning to it triggers onResume
                    // and reloads the lists.
                    startActivity(new Intent(mContext, DynamicPublishActivity.class));
                }
                break;
            case "open_live": //开播
                if (bean.getDone() == 1) {
                    getTaskReward(taskId);
                } else {
                    // The OPEN_LIVE event is posted only once both camera and microphone are
                    // granted, and this screen stays open.
                    PermissionUtil.request(TaskCenterActivity.this, new PermissionCallback() {
                        @Override
                        public void onAllGranted() {
                            EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.OPEN_LIVE));
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                }
                break;
            case "voice_call": //语音通话
                if (bean.getDone() == 1) {
                    getTaskReward(taskId);
                } else {
                    EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.VOICE_CALL));
                    finish();
                }
                break;
            case "video_call": //视频通话
                if (bean.getDone() == 1) {
                    getTaskReward(taskId);
                } else {
                    EventBus.getDefault().post(new TaskCenterEvent(TaskCenterEvent.TaskType.VIDEO_CALL));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the in-flight request tagged getTaskList before the activity is torn down.
        MainHttpUtil.cancel("getTaskList");
        super.onDestroy();
    }

    /**
     * 完善个人资料。头像和昵称，这里需要判断性别，去对应的页面
     */
    private void editProfile() {
        UserBean u = CommonAppConfig.getInstance().getUserBean();
        // A sex of 0 is passed on as 2; any other value is passed unchanged, e.g. 1 forwards with
        // 1.
        if (u.getSex() == 0) {
            EditProfileActivity.forward(mContext, 2);
        } else {
            EditProfileActivity.forward(mContext, u.getSex());
        }
    }

    /**
     * 每日领红包
     */
    private void requestBonus() {
        // No panel is shown if bonus_switch is 0 or bonus_day is 0 or less; otherwise the panel is
        // built on the R.id.root view with the bonus list, the day and count_day.
        MainHttpUtil.requestBonus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (obj.getIntValue("bonus_switch") == 0) {
                        return;
                    }
                    int bonusDay = obj.getIntValue("bonus_day");
                    if (bonusDay <= 0) {
                        return;
                    }
                    List<BonusBean> list = JSON.parseArray(obj.getString("bonus_list"), BonusBean.class);
                    BonusViewHolder viewHolder = new BonusViewHolder(mContext, findViewById(R.id.root));
                    viewHolder.setData(list, bonusDay, obj.getString("count_day"));
                    viewHolder.setBonusResultCallback(new BonusViewHolder.BonusResultCallback() {
                        @Override
                        public void onSuccess() {
                            // A successful claim in the panel reloads both lists so the sign-in
                            // task shows its new state.
                            loadData();
                        }
                    });
                    viewHolder.show();
                    // Stored after show so onBackPressed can close this panel.
                    mBonusViewHolder = viewHolder;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the panel and clears the field; only a later press leaves
        // the screen.
        if (mBonusViewHolder != null) {
            mBonusViewHolder.dismiss();
            mBonusViewHolder = null;
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 领取任务奖励
     */
    private void getTaskReward(final String taskId) {
        MainHttpUtil.getTaskReward(taskId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On code 0 the task id is marked as claimed in mAdapter2; the server's message is
                // toasted whatever the code.
                if (code == 0 && mAdapter2 != null) {
                    mAdapter2.updateGetStatus(taskId);
                }
                ToastUtil.show(msg);
            }
        });
    }
}
