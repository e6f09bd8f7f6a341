/*
 * Application class that installs MultiDex as soon as the base context is attached. In onCreate it
 * stores itself and a Handler in static fields for later use. It also holds static strings that
 * NativeBridge returns.
 */
package com.alnevex;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.flow.sdk.overseassdk.FlowOverseasApplication;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class UnityApplication extends FlowOverseasApplication {
    public static String pkg = "usedcar";
    public static String ISAppKey = "YOUR_IS_APP_KEY";

    public static Context mInstance;
    private static Handler mHandler;

    /**
     * Depends on onCreate having run first; before that mHandler is null.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate, so classes in secondary
        // dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/alnevex/UnityApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        mInstance = this;
        // Built in onCreate on the main thread, so it posts runnables to the main looper.
        mHandler = new Handler();
    }
}
