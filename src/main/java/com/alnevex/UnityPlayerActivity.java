/*
 * Hosts the Unity player view and forwards the activity's lifecycle and input to it and to
 * Flow_HW_Platform. onCreate gives NativeBridge and FlowAd this activity and then starts the SDK.
 * On success, the SDK's init callback logs in and notifies Unity. The login callback preloads a
 * rewarded ad and handles charge results. All results reach Unity as UnitySendMessage calls to the
 * "ADManager" object.
 */
package com.alnevex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.flow.sdk.overseassdk.Flow_HW_Platform;
import com.flow.sdk.overseassdk.api.FlowLoginCallback;
import com.flow.sdk.overseassdk.api.FlowSdkCallback;
import com.flow.sdk.overseassdk.commom.LogUtil;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before super.onCreate and setContentView, because window features can't be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

    	// Writes the result of the overridable hook back into the intent's "unity" extra before
    	// the player is constructed.
    	String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
    	getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);

        mUnityPlayer.requestFocus();

        // Both singletons must receive the activity before the SDK init below: getVer reads it,
        // and the login callback preloads an ad through FlowAd.
        NativeBridge.getInstance().init(this);
        FlowAd.getInstance().init(this);

        Flow_HW_Platform.getInstance().onCreate(this);
        LogUtil.enableLog();
        Flow_HW_Platform.getInstance().init(this, NativeBridge.getInstance().getVer(), null, new FlowSdkCallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                LogUtil.d("init data:" + code + jsonObject.toString());
                Log.e("UnityPlayerActivity", code + jsonObject.toString());
                if (code == 1) {
                    LogUtil.d("init data:" + jsonObject);
                    // Login starts only after a successful init, meaning code 1; on any other code
                    // nothing is sent to Unity.
                    login();

                    //初始化完成回调
                    UnityPlayer.UnitySendMessage("ADManager", "Native2Unity", "1");
                }
            }
        });
    }

    private void login() {
        Flow_HW_Platform.getInstance().login(this, new FlowLoginCallback() {
            @Override
            public void onLoginFinished(int code, JSONObject jsonObject) {
                // Preloads whatever the login code is.
                FlowAd.getInstance().rewardAdPreload();
                LogUtil.d("login data:" + jsonObject);
            }

            @Override
            public void onChargeFinished(int code, JSONObject jsonObject) {
                LogUtil.d("支付 data:" + jsonObject);
                // On code 1 Unity is told first, and then the order is confirmed with the SDK. A
                // missing "orderSn" key throws JSONException, which is logged and leaves
                // chargeFinish uncalled.
                if (code == 1) {
                    UnityPlayer.UnitySendMessage("ADManager", "PurchaseResult", "0");
                    try {
                        String orderId = jsonObject.getString("orderSn");
                        LogUtil.d("onChargeFinished:" + orderId);
                        Flow_HW_Platform.getInstance().chargeFinish(orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns the argument unchanged; a subclass can override it to alter the Unity command line.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
    	return cmdLine;
    }

    @Override protected void onStart() {
        super.onStart();
        Flow_HW_Platform.getInstance().onStart(this);
    }

    @Override protected void onStop() {
        super.onStop();
        Flow_HW_Platform.getInstance().onStop(this);
    }

    @Override protected void onRestart() {
        super.onRestart();
        Flow_HW_Platform.getInstance().onRestart(this);
    }

    @Override
    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);   //将运行当前activity的task移动到后台，但是并未完全关闭
    }

    @Override
    public void onUnityPlayerQuitted() {
        // 完全关闭当前的进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        Flow_HW_Platform.getInstance().onNewIntent(this, intent);
    }

    @Override protected void onDestroy() {
        // The player is torn down before the activity's own teardown and before the SDK's.
        mUnityPlayer.destroy();
        super.onDestroy();
        Flow_HW_Platform.getInstance().onDestroy(this);
    }

    @Override protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        Flow_HW_Platform.getInstance().onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        Flow_HW_Platform.getInstance().onResume(this, new FlowSdkCallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {

            }
        });
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical level is passed on; all other trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        Flow_HW_Platform.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to Unity. All other key events take the normal
        // dispatch path, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Flow_HW_Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Flow_HW_Platform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Each key up and key down event goes to the player, whose return value reports whether it was
     * handled.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
}
