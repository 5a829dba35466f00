/*
 * Launches the app's first screen, whose assertions treat it as the task center with newcomer
 * tasks in recyclerView_1 and daily tasks in recyclerView_2. The tests tap rows and check status
 * labels, started screens, server coins and the TaskCenterEvent types recorded through EventBus.
 * The server's test endpoints change task state directly.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pelbelia.StandIn;
import com.pelbelia.dynamic.activity.DynamicPublishActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.event.TaskCenterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterActivityTest extends StandIn {

    private Activity mActivity;
    private final List<TaskCenterEvent.TaskType> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registered before launch so that events posted while the screen opens are recorded. The
        // default EventBus is shared across tests, hence the unregister in tearDown.
        EventBus.getDefault().register(this);
        mActivity = launch();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTaskCenterEvent(TaskCenterEvent event) {
        mEvents.add(event.getTaskType());
    }

    private Intent task(int list, int index) throws Exception {
        // Returns the intent the tap started, or null. Reading it consumes it.
        click(((RecyclerView) mActivity.findViewById(list)).getChildAt(index));
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private String state(int list, int index) throws Exception {
        // Runs onResume again and waits for its requests, then takes the row's third text, which
        // is the status when name and tip are non-empty.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mActivity);
        idle();
        return texts(((RecyclerView) mActivity.findViewById(list)).getChildAt(index)).get(2);
    }

    @Test
    public void signsInAndClaimsTheReward() throws Exception {
        List<String> texts = texts(mActivity.findViewById(R.id.root));
        assertEquals("[Newcomer tasks, Upload an avatar, Show your face, Go]", texts.subList(0, 4).toString());
        assertEquals("[Daily tasks, Sign in, +10 coins, Go]", texts.subList(13, 17).toString());

        // Daily row 0 opens the bonus panel. Back removes the panel without finishing the
        // activity, and signing removes it and makes the row claimable.
        task(R.id.recyclerView_2, 0);
        mActivity.onBackPressed();
        assertNull(mActivity.findViewById(R.id.btn_sign));
        assertFalse(mActivity.isFinishing());
        task(R.id.recyclerView_2, 0);
        click(mActivity.findViewById(R.id.btn_sign));
        assertNull(mActivity.findViewById(R.id.btn_sign));
        assertEquals(mActivity.getString(R.string.task_claim), state(R.id.recyclerView_2, 0));
        task(R.id.recyclerView_2, 0);
        assertEquals(mActivity.getString(R.string.task_claimed), texts(((RecyclerView) mActivity.findViewById(R.id.recyclerView_2)).getChildAt(0)).get(2));
        assertEquals(10 + 10, info("getBaseInfo").getIntValue("coin"));

        // test/done marks the task done on the server, so after a resume row 2 is claimable. The
        // reward is then claimed directly, so the row still shows claim but the tap's request is
        // refused.
        fetch("test/done?taskid=like_dynamic");
        assertEquals(mActivity.getString(R.string.task_claim), state(R.id.recyclerView_2, 2));
        fetch("api/getTaskReward?taskid=like_dynamic");
        task(R.id.recyclerView_2, 2);
        assertEquals("No reward to claim", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tasksOpenTheirScreens() throws Exception {
        // Newcomer row 3 leads to AuthActivity, whose anchor button starts AnchorAuthActivity.
        Activity auth = open(AuthActivity.class, task(R.id.recyclerView_1, 3));
        click(auth.findViewById(R.id.btn_anchor_auth));
        assertEquals(AnchorAuthActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Daily row 4 posts OPEN_LIVE and keeps the task center open, while row 1 below posts
        // PRIVATE_MSG and finishes it.
        task(R.id.recyclerView_2, 4);
        assertEquals("[OPEN_LIVE]", mEvents.toString());
        assertFalse(mActivity.isFinishing());

        Intent intent = task(R.id.recyclerView_1, 0);
        // Newcomer row 0 passes sex 2. Saving needs a nickname, and a successful save shows
        // newcomer row 1 as done.
        assertEquals(2, intent.getIntExtra("sex", 0));
        Activity profile = open(EditProfileActivity.class, intent);
        click(profile.findViewById(R.id.btn_save));
        assertEquals(profile.getString(R.string.nickname_no), ShadowToast.getTextOfLatestToast());
        ((TextView) profile.findViewById(R.id.edit_name)).setText("Mia");
        click(profile.findViewById(R.id.btn_save));
        assertTrue(profile.isFinishing());
        assertEquals(mActivity.getString(R.string.task_done), state(R.id.recyclerView_1, 1));

        // Daily row 3 opens the publish screen. Publishing needs text, and afterwards the row is
        // claimable.
        Activity publish = open(DynamicPublishActivity.class, task(R.id.recyclerView_2, 3));
        click(publish.findViewById(R.id.btn_publish));
        assertEquals(publish.getString(R.string.dynamic_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) publish.findViewById(R.id.edit_content)).setText("Hello");
        click(publish.findViewById(R.id.btn_publish));
        assertTrue(publish.isFinishing());
        assertEquals(mActivity.getString(R.string.task_claim), state(R.id.recyclerView_2, 3));

        task(R.id.recyclerView_2, 1);
        assertEquals("[OPEN_LIVE, PRIVATE_MSG]", mEvents.toString());
        assertTrue(mActivity.isFinishing());
    }
}
