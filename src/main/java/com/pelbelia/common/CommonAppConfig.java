package com.pelbelia.common;

public class CommonAppConfig {

    //拍照、裁剪、视频封面的图片保存目录
    public static String IMAGE_PATH;
    private static CommonAppConfig sInstance;

    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    /**
     * The app's server, from the string resource "host".
     */
    public String getHost() {
        return CommonAppContext.sInstance.getString(R.string.host);
    }
}
