/*
 * Plain holder for one task row. TaskCenterAdapter reads its name, tip, done and type to choose
 * the status label, and updateGetStatus sets done to 2.
 */
package com.pelbelia.main.bean;

public class TaskCenterBean {

    /**
     * Matched with equals in TaskCenterAdapter.updateGetStatus, which changes every row sharing
     * the id.
     */
    private String mId;
    private String mName;
    private String mTip;
    private int mDone;//0未完成 1已完成未领取 2已领取
    private int mType;//0新手任务 1每日任务

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTip() {
        return mTip;
    }

    public void setTip(String tip) {
        mTip = tip;
    }

    public int getDone() {
        return mDone;
    }

    public void setDone(int done) {
        mDone = done;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
