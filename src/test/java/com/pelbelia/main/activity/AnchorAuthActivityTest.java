/*
 * Drives AnchorAuthActivity against the server. The photo, wall and video slots are filled by
 * answering the chooser dialog and the activities it starts with files of known content. The
 * submission is then checked by fetching the saved URLs back. A second test checks that the wall
 * grid keeps one add slot up to six images and closes the gap after a delete.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.AuthImageAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AnchorAuthActivityTest extends StandIn {

    private AnchorAuthActivity mActivity;

    private View grid(int index) {
        // getChildAt returns null past the last laid-out cell.
        return ((RecyclerView) mActivity.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /**
     * Each output answers, in turn, one activity started for result, e.g. "picked" then "cropped"
     * for the photo. Giving more outputs than started activities makes the intent lookup return
     * null.
     */
    private File choose(View view, int item, String... outputs) throws Exception {
        click(view.findViewById(R.id.img));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        File file = null;
        for (String output : outputs) {
            Intent intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
            Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A request that carries EXTRA_OUTPUT gets its file at that name under IMAGE_PATH.
            // Otherwise a temp file is used and its URI is returned as the result data.
            file = uri == null ? File.createTempFile("picked", ".jpg") : new File(CommonAppConfig.IMAGE_PATH, uri.getLastPathSegment());
            Files.write(file.toPath(), output.getBytes());
            // Registers a frame so the file can yield a thumbnail under Robolectric.
            ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            shadowOf(mActivity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            idle();
        }
        return file;
    }

    @Test
    public void submitsPhotoWallAndVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mActivity = open(AnchorAuthActivity.class, null);
        TextView submit = mActivity.findViewById(R.id.btn_submit);
        assertEquals(mActivity.getString(R.string.title_010), submit.getText().toString());
        assertEquals(View.VISIBLE, grid(0).findViewById(R.id.add).getVisibility());
        click(submit);
        assertEquals(mActivity.getString(R.string.auth_tip_32), ShadowToast.getTextOfLatestToast());

        File photo = choose(mActivity.findViewById(R.id.btn_photo), 1, "picked", "cropped");
        choose(grid(0), 1, "wall1");
        choose(grid(1), 0, "wall2");
        choose(mActivity.findViewById(R.id.btn_video), 0, "video");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.icon_play).getVisibility());
        // With the cropped photo deleted, submit fails with the network error toast because the
        // file is read at submit time. Writing it back lets the retry succeed.
        assertTrue(photo.delete());
        click(submit);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        Files.write(photo.toPath(), "cropped".getBytes());
        click(submit);
        assertTrue(mActivity.isFinishing());
        assertEquals("Submitted, please wait for the review", ShadowToast.getTextOfLatestToast());
        // Entry 1 of auth_info holds the anchor data. Each saved URL must return the bytes written
        // above.
        JSONObject entry = info("getAuthStatus").getJSONArray("auth_info").getJSONObject(1);
        assertEquals("cropped", fetch(entry.getString("thumb_format")));
        assertEquals("video", fetch(entry.getString("video_format")));
        assertEquals("wall2", fetch(entry.getJSONArray("backwall_list_format").getString(1)));

        mActivity = open(AnchorAuthActivity.class, null);
        // After reopening, stored images show with their delete buttons hidden, the grid has only
        // the two saved cells, and submit is disabled.
        for (View view : new View[]{mActivity.findViewById(R.id.btn_photo), mActivity.findViewById(R.id.btn_video), grid(1)}) {
            assertNotNull(((ImageView) view.findViewById(R.id.img)).getDrawable());
            assertEquals(View.GONE, view.findViewById(R.id.btn_del).getVisibility());
        }
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.icon_play).getVisibility());
        assertNull(grid(2));
        assertFalse(mActivity.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void wallKeepsAnAddSlotUpToSix() throws Exception {
        mActivity = open(AnchorAuthActivity.class, null);
        AuthImageAdapter adapter = (AuthImageAdapter) ((RecyclerView) mActivity.findViewById(R.id.recyclerView)).getAdapter();
        for (int i = 0; i < 6; i++) {
            adapter.updateItem(i, new File("wall" + i));
        }
        // Six images add no seventh slot. Deleting the first image shifts the rest up and leaves
        // an empty slot at index 5.
        assertEquals(6, adapter.getItemCount());
        assertFalse(adapter.getList().get(5).isEmpty());
        click(grid(0).findViewById(R.id.btn_del));
        assertEquals("wall1", adapter.getList().get(0).getOriginFile().getName());
        assertTrue(adapter.getList().get(5).isEmpty());
    }
}
