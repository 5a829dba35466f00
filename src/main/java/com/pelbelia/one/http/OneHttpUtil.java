/*
 * Posts the anchor verification thumb, backwall, video and video thumb as named values through
 * HttpClient.
 */
package com.pelbelia.one.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class OneHttpUtil {

    public static void setAuthorAuth(String thumb, String backwall, String video, String videoThumb, HttpCallback callback) {
        HttpClient.post("setAuthorAuth", callback, "thumb", thumb, "backwall", backwall, "video", video, "video_thumb", videoThumb);
    }
}
