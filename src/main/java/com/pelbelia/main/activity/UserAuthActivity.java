/*
 * Shows the real-name authentication form, loads the user's current status and any saved entry
 * when it opens, and submits name, card number and mobile. Status 0 and 1 lock the three fields; 1
 * hides the submit button and 0 disables it. Status 2 and any other value keep the form editable
 * and change only the button text. Submitting checks that each field is non-empty and closes the
 * screen on code 0.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

public class UserAuthActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Tips view, made visible for every status except 1.
     */
    private View mTips;
    private EditText mEditRealName;
    private EditText mEditCardNo;
    private EditText mEditMobile;
    private TextView mBtnSubmit;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, UserAuthActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_auth;
    }

    @Override
    protected void main() {
        mTips = findViewById(R.id.tips);
        mEditRealName = findViewById(R.id.edit_real_name);
        mEditCardNo = findViewById(R.id.edit_card_no);
        mEditMobile = findViewById(R.id.edit_mobile);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        // Requested after the views are bound so the callback can fill and lock them.
        MainHttpUtil.getAuthStatus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // getIntValue yields 0 for a missing key, so a response without
                    // user_auth_status is treated as in review. Status 1 picks title_011 as the
                    // screen title, and any other value picks title_001.
                    int status = obj.getIntValue("user_auth_status");
                    //0审核中 1已通过 2未通过
                    setTitle(WordUtil.getString(status == 1 ? R.string.title_011 : R.string.title_001));
                    if (status == 1 || status == 0) {
                        if (mEditRealName != null) {
                            mEditRealName.setEnabled(false);
                        }
                        if (mEditCardNo != null) {
                            mEditCardNo.setEnabled(false);
                        }
                        if (mEditMobile != null) {
                            mEditMobile.setEnabled(false);
                        }
                    }
                    // Button by status: 1 gone, 0 disabled with the verifying text, 2 the
                    // check_fail text, anything else title_010; for 2 and other values it stays
                    // clickable.
                    if (mBtnSubmit != null) {
                        if (status == 1) {
                            mBtnSubmit.setVisibility(View.GONE);
                        } else if (status == 0) {
                            mBtnSubmit.setEnabled(false);
                            mBtnSubmit.setText(R.string.video_status_verify);
                        } else if (status == 2) {
                            mBtnSubmit.setText(R.string.check_fail);
                        } else {
                            mBtnSubmit.setText(R.string.title_010);
                        }
                    }
                    if (mTips != null && status != 1) {
                        mTips.setVisibility(View.VISIBLE);
                    }
                    // Only the first auth_info entry whose auth_type is user_auth fills the
                    // fields; other entries are skipped and the loop stops at the first match.
                    JSONArray array = obj.getJSONArray("auth_info");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj1 = array.getJSONObject(i);
                        if ("user_auth".equals(obj1.getString("auth_type"))) {
                            if (mEditRealName != null) {
                                mEditRealName.setText(obj1.getString("name"));
                            }
                            if (mEditCardNo != null) {
                                mEditCardNo.setText(obj1.getString("cardno"));
                            }
                            if (mEditMobile != null) {
                                mEditMobile.setText(obj1.getString("mobile"));
                            }
                            break;
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged getAuthStatus when the screen goes away.
        MainHttpUtil.cancel("getAuthStatus");
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtil.canClick are dropped before any id check.
        if (!ClickUtil.canClick()) {
            return;
        }
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }


    /**
     * 提交
     */
    private void submit() {
        // Fields are checked in the order name, card number, mobile, and the first empty one shows
        // its toast and stops. For example, name "A" with an empty card number shows card_no and
        // sends nothing. No format check is made beyond emptiness.
        String realName = mEditRealName.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.show(R.string.name_no);
            return;
        }
        String cardNo = mEditCardNo.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtil.show(R.string.card_no);
            return;
        }
        String mobile = mEditMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(R.string.mobile_no);
            return;
        }
        // The arguments go in the order name, mobile, card number, which differs from the order
        // the fields are read.
        MainHttpUtil.setUserAuth(realName, mobile, cardNo, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 closes the screen; on any other code the form stays so the user can
                // retry, and msg is toasted in both cases.
                if (code == 0) {
                    finish();
                }
                ToastUtil.show(msg);
            }
        });
    }

}
