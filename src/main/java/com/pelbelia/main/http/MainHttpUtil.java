/*
 * Static wrappers that each post one named request through HttpClient and pass the callback on.
 * After the callback, the arguments alternate a field name and its value. cancel passes a tag
 * straight to HttpClient.cancel.
 */
package com.pelbelia.main.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class MainHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    public static void getAuthStatus(HttpCallback callback) {
        HttpClient.post("getAuthStatus", callback);
    }

    public static void setUserAuth(String realName, String mobile, String cardNo, HttpCallback callback) {
        HttpClient.post("setUserAuth", callback, "real_name", realName, "mobile", mobile, "cardno", cardNo);
    }

    public static void getBaseInfo(HttpCallback callback) {
        HttpClient.post("getBaseInfo", callback);
    }

    public static void updateFields(String nickname, String avatar, int sex, HttpCallback callback) {
        // sex is turned into a string to match the other values.
        HttpClient.post("updateFields", callback, "user_nickname", nickname, "avatar", avatar, "sex", String.valueOf(sex));
    }

    public static void getTaskList(HttpCallback callback) {
        HttpClient.post("getTaskList", callback);
    }

    public static void getTaskReward(String taskId, HttpCallback callback) {
        HttpClient.post("getTaskReward", callback, "taskid", taskId);
    }

    public static void requestBonus(HttpCallback callback) {
        HttpClient.post("requestBonus", callback);
    }

    /**
     * BonusViewHolder calls this from its button. requestBonus likewise sends no fields, under
     * another name.
     */
    public static void getBonus(HttpCallback callback) {
        HttpClient.post("getBonus", callback);
    }
}
