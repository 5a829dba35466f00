/*
 * Screen for posting a text: the publish button sends the field's content to setDynamic and closes
 * the screen when the server answers code 0.
 */
package com.pelbelia.dynamic.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.dynamic.R;
import com.pelbelia.dynamic.http.DynamicHttpUtil;

public class DynamicPublishActivity extends AbsActivity implements View.OnClickListener {

    private EditText mEditContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void main() {
        mEditContent = findViewById(R.id.edit_content);
        findViewById(R.id.btn_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = mEditContent.getText().toString();
        // Empty text never reaches the server; only a hint is shown. Whitespace-only text passes
        // this check.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.dynamic_empty);
            return;
        }
        DynamicHttpUtil.setDynamic(content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    finish();
                }
                // The server's message is shown for success and failure alike.
                ToastUtil.show(msg);
            }
        });
    }
}
