/*
 * Posts the text as form field content to <host>/api/setDynamic; the outcome arrives through the
 * given callback on the main thread.
 */
package com.pelbelia.dynamic.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class DynamicHttpUtil {

    public static void setDynamic(String content, HttpCallback callback) {
        HttpClient.post("setDynamic", callback, "content", content);
    }
}
