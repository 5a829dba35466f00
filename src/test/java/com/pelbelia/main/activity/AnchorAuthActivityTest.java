package com.pelbelia.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.StandIn;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.AuthImageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AnchorAuthActivityTest {

    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    private void open() throws Exception {
        mActivity = Robolectric.buildActivity(AnchorAuthActivity.class).setup().get();
        StandIn.idle();
    }

    private RecyclerView grid() {
        RecyclerView recyclerView = mActivity.findViewById(R.id.recyclerView);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 1000);
        return recyclerView;
    }

    /**
     * Clicks the view's image, then the dialog's item.
     */
    private void choose(View view, int item) throws Exception {
        StandIn.click(view.findViewById(R.id.img));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        ShadowAlertDialog.reset();
    }

    /**
     * Answers the screen started for a result: writes the bytes to its output, or picks a file.
     */
    private File answer(byte[] bytes) throws Exception {
        ShadowActivity shadow = shadowOf(mActivity);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        File file;
        if (output != null) {
            file = new File(CommonAppConfig.IMAGE_PATH, output.getLastPathSegment());
        } else {
            file = File.createTempFile("picked", ".jpg");
            data.setData(Uri.fromFile(file));
        }
        Files.write(file.toPath(), bytes);
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 0,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(intent, Activity.RESULT_OK, data);
        StandIn.idle();
        return file;
    }

    private static byte[] bytes(String url) throws Exception {
        return com.pelbelia.common.http.HttpClient.getClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void submitsPhotoWallAndVideo() throws Exception {
        View submit = mActivity.findViewById(R.id.btn_submit);
        assertEquals(WordUtil.getString(R.string.title_010), ((TextView) submit).getText().toString());
        assertEquals(1, grid().getChildCount());
        assertEquals(View.VISIBLE, grid().getChildAt(0).findViewById(R.id.add).getVisibility());
        StandIn.click(submit);
        assertEquals(WordUtil.getString(R.string.auth_tip_32), ShadowToast.getTextOfLatestToast());

        choose(mActivity.findViewById(R.id.btn_photo), 1);
        answer("picked".getBytes());
        answer("cropped".getBytes());
        choose(grid().getChildAt(0), 1);
        answer("wall1".getBytes());
        choose(grid().getChildAt(1), 0);
        answer("wall2".getBytes());
        assertEquals(3, grid().getChildCount());
        StandIn.click(mActivity.findViewById(R.id.btn_video).findViewById(R.id.img));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer("video".getBytes());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.icon_play).getVisibility());

        StandIn.click(submit);
        assertTrue(mActivity.isFinishing());
        assertEquals("Submitted, please wait for the review", ShadowToast.getTextOfLatestToast());
        JSONObject entry = StandIn.info("api/getAuthStatus").getJSONArray("auth_info").getJSONObject(1);
        assertEquals(0, entry.getIntValue("status"));
        assertArrayEquals("cropped".getBytes(), bytes(entry.getString("thumb_format")));
        assertArrayEquals("video".getBytes(), bytes(entry.getString("video_format")));
        assertTrue(bytes(entry.getString("video_thumb_format")).length > 0);
        assertArrayEquals("wall2".getBytes(), bytes(entry.getJSONArray("backwall_list_format").getString(1)));

        open();
        for (int id : new int[]{R.id.btn_photo, R.id.btn_video}) {
            View view = mActivity.findViewById(id);
            assertNotNull(((ImageView) view.findViewById(R.id.img)).getDrawable());
            assertEquals(View.GONE, view.findViewById(R.id.btn_del).getVisibility());
        }
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.icon_play).getVisibility());
        RecyclerView grid = grid();
        assertEquals(2, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.img)).getDrawable());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.btn_del).getVisibility());
        assertFalse(mActivity.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(WordUtil.getString(R.string.video_status_verify),
                ((TextView) mActivity.findViewById(R.id.btn_submit)).getText().toString());
    }

    @Test
    public void wallKeepsAnAddSlotUpToSix() throws Exception {
        AuthImageAdapter adapter = (AuthImageAdapter) grid().getAdapter();
        assertTrue(adapter.isEmpty());
        for (int i = 0; i < 6; i++) {
            adapter.updateItem(i, new File("wall" + i));
        }
        assertEquals(6, adapter.getItemCount());
        assertFalse(adapter.getList().get(5).isEmpty());
        adapter.updateItem(2, new File("again"));
        assertEquals(6, adapter.getItemCount());

        StandIn.click(grid().getChildAt(0).findViewById(R.id.btn_del));
        assertEquals(6, adapter.getItemCount());
        assertEquals("wall1", adapter.getList().get(0).getOriginFile().getName());
        assertTrue(adapter.getList().get(5).isEmpty());
        StandIn.click(grid().getChildAt(4).findViewById(R.id.btn_del));
        assertEquals(5, adapter.getItemCount());
        assertFalse(adapter.isEmpty());
    }
}
