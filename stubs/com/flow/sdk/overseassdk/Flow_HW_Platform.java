// Stand-in for the Flow SDK (sign-in, billing, ads, events; see README): no service is reached. Each call
// is written to the Android log under the tag "FlowSdk". Init and login succeed; a charge always answers
// unpaid; a rewarded ad can be shown once per preload.
package com.flow.sdk.overseassdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.flow.sdk.overseassdk.api.FlowLoginCallback;
import com.flow.sdk.overseassdk.api.FlowSdkCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Flow_HW_Platform {
    private static final String TAG = "FlowSdk";
    private static Flow_HW_Platform instance;

    private FlowLoginCallback loginCallback;
    private final Map<String, JSONObject> unfinishedOrders = new LinkedHashMap<>();
    private final Set<String> readyAdUnits = new HashSet<>();

    public static Flow_HW_Platform getInstance() {
        if (instance == null) {
            instance = new Flow_HW_Platform();
        }
        return instance;
    }

    private static void log(String call) {
        Log.i(TAG, call);
    }

    public void init(Activity activity, String version, Map<String, Object> params, FlowSdkCallback callback) {
        log("init " + version);
        Map<String, Object> result = new HashMap<>();
        result.put("version", version);
        callback.onFinished(1, new JSONObject(result));
    }

    public void login(Activity activity, FlowLoginCallback callback) {
        log("login");
        loginCallback = callback;
        callback.onLoginFinished(1, new JSONObject());
    }

    public void charge(Activity activity, HashMap<String, Object> params) {
        log("charge " + new TreeMap<>(params));
        chargeFinished(0, new JSONObject(params));
    }

    /** Hands a charge result to the login callback; a paid order (code 1) is held until chargeFinish. */
    protected void chargeFinished(int code, JSONObject result) {
        if (code == 1 && result.has("orderSn")) {
            unfinishedOrders.put(result.optString("orderSn"), result);
        }
        if (loginCallback != null) {
            loginCallback.onChargeFinished(code, result);
        }
    }

    public void chargeFinish(String orderSn) {
        log("chargeFinish " + orderSn);
        unfinishedOrders.remove(orderSn);
    }

    public void shopRecovery() {
        log("shopRecovery");
        for (JSONObject order : new ArrayList<>(unfinishedOrders.values())) {
            chargeFinished(1, order);
        }
    }

    public void rewardAdPreload(Activity activity, String adUnitId) {
        log("rewardAdPreload " + adUnitId);
        readyAdUnits.add(adUnitId);
    }

    public void rewardAdShow(Activity activity, String placement, String adUnitId, HashMap<String, Object> params,
                             FlowSdkCallback callback) {
        log("rewardAdShow " + placement + " " + params);
        Map<String, Object> result = new HashMap<>(params);
        result.put("placement", placement);
        callback.onFinished(readyAdUnits.remove(adUnitId) ? 1 : 0, new JSONObject(result));
    }

    public void pushEvent(Activity activity, String eventName, boolean immediately, HashMap<String, Object> params) {
        log("pushEvent " + eventName + " " + params);
    }

    public void onCreate(Activity activity) {
        log("onCreate");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onResume(Activity activity, FlowSdkCallback callback) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        log("onWindowFocusChanged " + hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }
}
