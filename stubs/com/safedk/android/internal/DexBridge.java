// Stand-in for SafeDK's SDK monitor hook (see README): it only logs the call.
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
        Log.i("SafeDK", "appClassOnCreateBefore " + context.getPackageName());
    }
}
