/*
 * Tests extend this class to get one server process per test plus static helpers to open
 * activities, click and read text. Helpers that trigger app work end in idle, so assertions see
 * finished requests and their callbacks. fetch and info query the same server directly.
 */
package com.pelbelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.main.activity.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

// Base of the tests: runs the stand-in server around each and waits for the app's calls.
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {

    private Process mProcess;

    @Before
    public void startServer() throws Exception {
        mProcess = new ProcessBuilder("node", "stubs/server.js").start();
        // Blocks until the server writes its first byte or closes stdout, so no test runs before
        // that.
        mProcess.getInputStream().read();
    }

    @After
    public void stopServer() throws Exception {
        mProcess.destroy();
        mProcess.waitFor();
    }

    public static void idle() throws InterruptedException {
        // Runs up to 1000 rounds with a 10 ms sleep, about ten seconds at most, and returns
        // without failing when the limit is hit. The looper runs before each check so that
        // callbacks of just-finished calls are delivered first.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (HttpClient.getClient().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    public static void click(View view) throws InterruptedException {
        // Advances the main looper's clock by one second so that delayed posts due by then run
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Activity launch() throws Exception {
        Activity launcher = open(LauncherActivity.class, null);
        // Reading the next started activity consumes it. If the launcher started one, that
        // activity is opened with the same intent; otherwise the launcher is returned.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next == null ? launcher : open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    public static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        // Only visible views with non-empty text count, and a hidden group's children are skipped.
        // Buttons are TextViews and are included, parent before children.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            list.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }

    public static String fetch(String url) throws Exception {
        // Relative paths resolve against the local server; full URLs pass unchanged.
        Request request = new Request.Builder().url(url.startsWith("http") ? url : "http://localhost:8686/" + url).build();
        return HttpClient.getClient().newCall(request).execute().body().string();
    }

    public static JSONObject info(String name) throws Exception {
        return JSON.parseObject(fetch("api/" + name)).getJSONArray("info").getJSONObject(0);
    }
}
