/*
 * Rejects clicks within 500 ms of the last accepted one, across all callers: accepted at 1000,
 * refused at 1300, accepted at 1500.
 */
package com.pelbelia.common.utils;

import android.os.SystemClock;

public class ClickUtil {

    private static final long INTERVAL = 500;
    private static long sLastClickTime;

    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
