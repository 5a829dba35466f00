/*
 * Holds process-wide settings: the server host read from resources, the folder for captured
 * images, and the cached signed-in user that every screen shares.
 */
package com.pelbelia.common;

import com.pelbelia.common.bean.UserBean;

public class CommonAppConfig {

    public static String IMAGE_PATH;
    private static CommonAppConfig sInstance;
    /**
     * Null until LauncherActivity stores the user parsed from the base-info reply; screens that
     * read it afterwards all edit this same object.
     */
    private UserBean mUserBean;

    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    public String getHost() {
        return CommonAppContext.sInstance.getString(R.string.host);
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }
}
