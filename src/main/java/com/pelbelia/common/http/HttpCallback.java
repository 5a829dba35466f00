/*
 * Result hook for HttpClient: onSuccess gets every parsed reply whatever its code, and onFinish
 * follows once per request, also after failures.
 */
package com.pelbelia.common.http;

public abstract class HttpCallback {

    public abstract void onSuccess(int code, String msg, String[] info);

    public void onFinish() {
    }
}
