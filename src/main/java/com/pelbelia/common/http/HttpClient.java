/*
 * Posts form or multipart bodies to host + "/api/" + name on one shared OkHttp client, parses
 * replies made of code, msg and an info array, and hands them to an HttpCallback on the main
 * thread. Each request is tagged with its endpoint name so cancel can find it later. Failures,
 * including replies that cannot be parsed, share one path that toasts a network error unless the
 * call was cancelled, then calls onFinish.
 */
package com.pelbelia.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.R;
import com.pelbelia.common.utils.ToastUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Sends the app's calls, tagged with their names; the answers reach the callbacks on the main thread.
public class HttpClient {

    /**
     * One client for the whole app, so the dispatcher searched by cancel and the executor
     * ImgLoader borrows are the same.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static OkHttpClient getClient() {
        return sClient;
    }

    /**
     * params must come in name/value pairs: ("content", "hi") sends content=hi; a null value is
     * sent as an empty string.
     */
    public static void post(String name, HttpCallback callback, String... params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            builder.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        post(name, builder.build(), callback);
    }

    public static void post(String name, RequestBody body, final HttpCallback callback) {
        // For example name "upload" gives <host>/api/upload; the tag is the name, so concurrent
        // calls to one endpoint share it.
        Request request = new Request.Builder().url(CommonAppConfig.getInstance().getHost() + "/api/" + name)
                .post(body).tag(name).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Runs on an OkHttp worker thread; all parsing happens here and only the
                    // results cross to the main thread.
                    JSONObject obj = JSON.parseObject(response.body().string());
                    JSONArray array = obj.getJSONArray("info");
                    // A reply without an info array yields an empty array rather than null, so
                    // callbacks can test its length.
                    final String[] info = new String[array == null ? 0 : array.size()];
                    for (int i = 0; i < info.length; i++) {
                        info[i] = array.getString(i);
                    }
                    final int code = obj.getIntValue("code");
                    final String msg = obj.getString("msg");
                    // Posting to the main Looper lets callbacks touch views; onSuccess always runs
                    // before onFinish.
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(code, msg, info);
                            callback.onFinish();
                        }
                    });
                } catch (Exception e) {
                    // Any parse error, such as a non-JSON body, is handled exactly like a network
                    // failure.
                    onFailure(call, new IOException(e));
                }
            }

            @Override
            public void onFailure(final Call call, IOException e) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled call still arrives here; it gets onFinish but no toast.
                        if (!call.isCanceled()) {
                            ToastUtil.show(R.string.net_error);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    public static void cancel(String tag) {
        // Checks queued as well as running calls, since a call may not have started yet.
        for (List<Call> calls : Arrays.asList(sClient.dispatcher().queuedCalls(), sClient.dispatcher().runningCalls())) {
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
