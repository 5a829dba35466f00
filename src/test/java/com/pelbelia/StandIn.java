package com.pelbelia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Starts the stand-in server (stubs/server.js) for a test and waits for the app's calls to it.
 */
public class StandIn {

    private static Process sProcess;

    public static void start() throws Exception {
        sProcess = new ProcessBuilder("node", "stubs/server.js").redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(sProcess.getInputStream())).readLine();
    }

    public static void stop() throws Exception {
        sProcess.destroy();
        sProcess.waitFor();
    }

    /**
     * Runs the main looper until no call to the server is pending and every answer is handled.
     */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (HttpClient.getClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            Thread.sleep(10);
        }
    }

    /**
     * Clicks as a user does: a second after the last click.
     */
    public static void click(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    /**
     * Calls the server directly and returns its answer.
     */
    public static JSONObject call(String path, String... params) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            body.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url("http://localhost:8686/" + path).post(body.build()).build();
        return JSON.parseObject(HttpClient.getClient().newCall(request).execute().body().string());
    }

    public static JSONObject info(String path, String... params) throws Exception {
        return call(path, params).getJSONArray("info").getJSONObject(0);
    }
}
