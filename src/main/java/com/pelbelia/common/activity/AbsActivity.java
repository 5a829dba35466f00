/*
 * Base screen: onCreate sets the layout from getLayoutId and then calls main, so subclasses can
 * look up their views in main.
 */
package com.pelbelia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class AbsActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        main();
    }

    protected abstract int getLayoutId();

    protected abstract void main();
}
