/*
 * Decodes an image from a file or a URL off the main thread and sets it on an ImageView. The
 * view's tag records the latest source requested, so once a recycled view has moved on, a late
 * result for an older source is dropped.
 */
package com.pelbelia.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelbelia.common.http.HttpClient;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ImgLoader {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void display(final File file, final ImageView imageView) {
        imageView.setTag(file);
        // Borrows the shared OkHttp client's executor for the file decode, so no extra thread pool
        // is created.
        HttpClient.getClient().dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                // decodeFile returns null for an absent or undecodable file, and show then leaves
                // the view unchanged.
                show(file, BitmapFactory.decodeFile(file.getAbsolutePath()), imageView);
            }
        });
    }

    public static void display(final String url, final ImageView imageView) {
        imageView.setTag(url);
        HttpClient.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                show(url, BitmapFactory.decodeStream(response.body().byteStream()), imageView);
            }

            // A failed request leaves the view's current image in place.
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private static void show(final Object source, final Bitmap bitmap, final ImageView imageView) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both checks run on the main thread; File and String compare by value, so asking
                // again for the same source still matches.
                if (bitmap != null && source.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
