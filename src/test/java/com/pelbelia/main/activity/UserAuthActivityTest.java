/*
 * Fills and submits UserAuthActivity's form against the server, then reopens it to check the
 * read-only view under review. The second test sets the review result through test/review and
 * checks the approved and rejected screens.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.pelbelia.StandIn;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class UserAuthActivityTest extends StandIn {

    private UserAuthActivity mActivity;

    private TextView view(int id) {
        return mActivity.findViewById(id);
    }

    @Test
    public void submitsTheFormForReview() throws Exception {
        // sLastClickTime is static and outlives earlier tests in the JVM, so it is reset before
        // clicking.
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        mActivity = open(UserAuthActivity.class, null);
        assertTrue(view(R.id.edit_real_name).isEnabled());
        assertEquals(mActivity.getString(R.string.title_010), view(R.id.btn_submit).getText().toString());
        int[][] fields = {{R.id.edit_real_name, R.string.name_no}, {R.id.edit_card_no, R.string.card_no}, {R.id.edit_mobile, R.string.mobile_no}};
        // Fields are checked in the order name, card number, mobile. Each pass submits with the
        // next field empty, expects that field's toast and a server status of -1, then fills the
        // field with "v" plus its view id.
        for (int[] field : fields) {
            click(view(R.id.btn_submit));
            assertEquals(mActivity.getString(field[1]), ShadowToast.getTextOfLatestToast());
            assertEquals(-1, info("getAuthStatus").getIntValue("user_auth_status"));
            view(field[0]).setText("v" + field[0]);
        }
        click(view(R.id.btn_submit));
        assertTrue(mActivity.isFinishing());
        assertEquals("Submitted, please wait for the review", ShadowToast.getTextOfLatestToast());
        // The raw response must carry the card number exactly as typed.
        assertTrue(fetch("api/getAuthStatus").contains("\"cardno\":\"v" + R.id.edit_card_no));

        mActivity = open(UserAuthActivity.class, null);
        assertEquals("v" + R.id.edit_real_name, view(R.id.edit_real_name).getText().toString());
        assertFalse(view(R.id.edit_card_no).isEnabled());
        assertFalse(view(R.id.btn_submit).isEnabled());
        assertEquals(mActivity.getString(R.string.video_status_verify), view(R.id.btn_submit).getText().toString());
    }

    @Test
    public void showsTheReviewResult() throws Exception {
        fetch("test/review?auth_type=user_auth&status=1");
        mActivity = open(UserAuthActivity.class, null);
        assertEquals(mActivity.getString(R.string.title_011), mActivity.getTitle());
        assertEquals(View.GONE, view(R.id.btn_submit).getVisibility());

        // Status 2 shows check_fail on the button and leaves the form editable.
        fetch("test/review?auth_type=user_auth&status=2");
        mActivity = open(UserAuthActivity.class, null);
        assertEquals(mActivity.getString(R.string.check_fail), view(R.id.btn_submit).getText().toString());
        assertTrue(view(R.id.edit_mobile).isEnabled());
    }
}
