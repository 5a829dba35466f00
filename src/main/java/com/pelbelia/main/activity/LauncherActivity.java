/*
 * Entry screen without a layout: fetches base info, caches the user and moves on to
 * TaskCenterActivity.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.http.MainHttpUtil;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainHttpUtil.getBaseInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    // fastjson matches reply keys to UserBean's setters, such as userNickname,
                    // avatar and sex.
                    CommonAppConfig.getInstance().setUserBean(JSON.parseObject(info[0], UserBean.class));
                    startActivity(new Intent(LauncherActivity.this, TaskCenterActivity.class));
                    // Finishing keeps the launcher off the back stack.
                    finish();
                } else {
                    // A non-zero code or empty info leaves the user on this blank screen with the
                    // server's message, and no request is retried.
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
