// Stand-in for the Flow SDK's logger (see README): d writes to the Android log once enableLog ran.
package com.flow.sdk.overseassdk.commom;

import android.util.Log;

public class LogUtil {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void d(String message) {
        if (enabled) {
            Log.d("LogUtil", message);
        }
    }
}
