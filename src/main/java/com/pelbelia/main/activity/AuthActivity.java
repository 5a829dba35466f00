/*
 * Chooser screen with two buttons that open the user or the anchor verification screen; forward
 * starts it from any Context.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

public class AuthActivity extends AbsActivity implements View.OnClickListener {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void main() {
        findViewById(R.id.btn_user_auth).setOnClickListener(this);
        findViewById(R.id.btn_anchor_auth).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_user_auth) {
            UserAuthActivity.forward(mContext);
        } else {
            // Any view other than the user button lands here, so a new clickable view on this
            // screen needs its own branch.
            AnchorAuthActivity.forward(mContext);
        }
    }
}
