/*
 * Plain holder for the user's nickname, avatar URL and sex code; LauncherActivity fills it from
 * JSON through these setters and EditProfileActivity rewrites it after a successful save.
 */
package com.pelbelia.common.bean;

public class UserBean {

    private String mUserNickname;
    private String mAvatar;
    private int mSex;

    public String getUserNickname() {
        return mUserNickname;
    }

    public void setUserNickname(String userNickname) {
        mUserNickname = userNickname;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        mSex = sex;
    }
}
