package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.StandIn;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserAuthActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    private Activity open() throws Exception {
        Activity activity = Robolectric.buildActivity(UserAuthActivity.class).setup().get();
        StandIn.idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void submitsTheFormAndShowsTheReview() throws Exception {
        Activity activity = open();
        View submit = activity.findViewById(R.id.btn_submit);
        assertTrue(activity.findViewById(R.id.edit_real_name).isEnabled());
        assertEquals(WordUtil.getString(R.string.title_010), text(activity, R.id.btn_submit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips).getVisibility());

        int[][] steps = {{R.id.edit_real_name, R.string.name_no}, {R.id.edit_card_no, R.string.card_no},
                {R.id.edit_mobile, R.string.mobile_no}};
        String[] values = {"Li Lei", "110101199001011234", "13800138000"};
        for (int i = 0; i < steps.length; i++) {
            StandIn.click(submit);
            assertEquals(WordUtil.getString(steps[i][1]), ShadowToast.getTextOfLatestToast());
            assertEquals(-1, StandIn.info("api/getAuthStatus").getIntValue("user_auth_status"));
            ((EditText) activity.findViewById(steps[i][0])).setText(values[i]);
        }
        StandIn.click(submit);
        assertTrue(activity.isFinishing());
        assertEquals("Submitted, please wait for the review", ShadowToast.getTextOfLatestToast());
        JSONObject entry = StandIn.info("api/getAuthStatus").getJSONArray("auth_info").getJSONObject(0);
        assertEquals(0, entry.getIntValue("status"));
        assertEquals("Li Lei", entry.getString("name"));
        assertEquals("110101199001011234", entry.getString("cardno"));
        assertEquals("13800138000", entry.getString("mobile"));

        activity = open();
        assertEquals("Li Lei", text(activity, R.id.edit_real_name));
        assertEquals("13800138000", text(activity, R.id.edit_mobile));
        assertFalse(activity.findViewById(R.id.edit_card_no).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(WordUtil.getString(R.string.video_status_verify), text(activity, R.id.btn_submit));
    }

    @Test
    public void showsTheReviewResult() throws Exception {
        StandIn.call("test/review", "auth_type", "user_auth", "status", "1");
        Activity activity = open();
        assertEquals(WordUtil.getString(R.string.title_011), activity.getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());

        StandIn.call("test/review", "auth_type", "user_auth", "status", "2");
        activity = open();
        assertEquals(WordUtil.getString(R.string.title_001), activity.getTitle());
        assertEquals(WordUtil.getString(R.string.check_fail), text(activity, R.id.btn_submit));
        assertTrue(activity.findViewById(R.id.edit_mobile).isEnabled());
    }
}
