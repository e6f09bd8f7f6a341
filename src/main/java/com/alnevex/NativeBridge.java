/*
 * Exposes device, app and store data, along with purchase and ad calls, to the Unity side through
 * one shared instance. init stores the activity that most methods read and starts a background
 * thread that fills gaid, so GetGaid returns "" until that lookup finishes or if it fails. GetSign
 * and GetTimeZone compute their values once and cache them in fields. GetSign feeds AppInfoUtils'
 * SHA1 fingerprint into the MD5 digest at the end of the class.
 */
package com.alnevex;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.flow.sdk.overseassdk.Flow_HW_Platform;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.TimeZone;

public class NativeBridge {

    private static NativeBridge sInstance;
    private Activity mActivity;
    private String sign;
    private String mTz;
    /**
     * Written by the background thread started in init and read by callers on other threads;
     * volatile makes the new value visible to those threads.
     */
    private volatile String gaid = "";

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static NativeBridge getInstance() {
        if (sInstance == null) {
            synchronized (NativeBridge.class) {
                if (sInstance == null) {
                    sInstance = new NativeBridge();
                }
            }
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        // The advertising ID lookup blocks, so it runs off the calling thread.
        new Thread(this::_getGAID).start();
    }

    //-----------------------------------------------------

    public String GetChannel() {
        return mActivity.getString(R.string.channel);
    }

    public void Purchase(int id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("money", "10");
        params.put("currency", "USD");
        params.put("productName", "No Ads");
        params.put("productId", "usedcar_no_ads");
        params.put("consume_ext", "");
        Flow_HW_Platform.getInstance().charge(mActivity, params);
    }

    public void showRewardAd(String placement) {
        FlowAd.getInstance().showRewardVideo(placement);
    }

    public String GetPackageName() {
        return UnityApplication.pkg;
    }

    public String GetUid() {
        return UnityApplication.pkg;
    }

    public String GetSign() {
        // Recomputes on every call while the cached value is empty. If the package lookup yields
        // null, digest returns "" and so nothing stays cached.
        if (TextUtils.isEmpty(sign))
            //App签名SHA1的MD5
            sign = digest(AppInfoUtils.getSignInfo(mActivity, mActivity.getPackageName(), AppInfoUtils.SHA1));

        Log.e("NativeBridge", sign);
        return sign;
    }

    public String GetTimeZone() {
        if (TextUtils.isEmpty(mTz)) {
            TimeZone tz = TimeZone.getDefault();
            // Uses the short standard-time name followed by the zone ID, so "CST" plus
            // "Asia/Shanghai" gives "CSTAsia/Shanghai".
            mTz = tz.getDisplayName(false, TimeZone.SHORT) + tz.getID();
        }
        return mTz;
    }

    public String GetAndroidID() {
        String androidID = Settings.System.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Maps a null or empty result to "", so callers never receive null.
        if (TextUtils.isEmpty(androidID)) {
            androidID = "";
        }
        return androidID;
    }

    public String GetISAppKey() {
        return UnityApplication.ISAppKey;
    }

    public String GetGaid() {
        if (TextUtils.isEmpty(gaid))
            return "";
        return gaid;
    }

    public boolean isDebug() {
        return false;
    }

    public String getVer() {
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback used when the package lookup throws.
            return "1.0.0";
        }
    }

    public void _getGAID() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity.getApplicationContext());
            // getId may return null; GetGaid then reports "".
            gaid = adInfo.getId();
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            gaid = "";
            e.printStackTrace();
        }
    }

    public void onEvent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("testPushEventKey", "eventValue");

//        自定义事件上报测试
        Flow_HW_Platform.getInstance().pushEvent(mActivity, "testEventName", true, params);
    }

    public void Restore() {
        Flow_HW_Platform.getInstance().shopRecovery();
    }

    // MD5 加密，32位小写
    public static String digest(String string) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. A null input throws here, and the catch
            // below then makes the method return "".
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xff);
                // Pads single-digit bytes, so 0x05 becomes "5" and then "05", which keeps the
                // 16-byte MD5 at 32 characters.
                if (hex.length() < 2) {
                    result.append(0);
                }
                result.append(hex);
            }

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
