package com.pelbelia.main.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class MainHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 获取认证状态
     */
    public static void getAuthStatus(HttpCallback callback) {
        HttpClient.post("getAuthStatus", callback);
    }

    /**
     * 提交实名认证
     */
    public static void setUserAuth(String realName, String mobile, String cardNo, HttpCallback callback) {
        HttpClient.post("setUserAuth", callback, "real_name", realName, "mobile", mobile, "cardno", cardNo);
    }
}
