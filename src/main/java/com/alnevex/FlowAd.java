/*
 * Wraps the rewarded-ad calls of Flow_HW_Platform. init must run first, because it stores the
 * activity that preload and show pass to the SDK. After a completed view, messages go to the Unity
 * object "ADManager" and another ad is preloaded.
 */
package com.alnevex;

import android.app.Activity;

import com.flow.sdk.overseassdk.Flow_HW_Platform;
import com.flow.sdk.overseassdk.api.FlowSdkCallback;
import com.flow.sdk.overseassdk.commom.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

public class FlowAd {

    private static final String REWARD_AD_UNIT_ID = "YOUR_REWARD_AD_UNIT_ID";

    /**
     * Created lazily without locking, so getInstance relies on being called from one thread.
     */
    private static FlowAd instance;
    private Activity mActivity;

    private FlowAd() {
    }

    public static FlowAd getInstance() {
        if (instance == null) {
            instance = new FlowAd();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 激励广告预加载
     */
    public void rewardAdPreload() {
        Flow_HW_Platform.getInstance().rewardAdPreload(mActivity, REWARD_AD_UNIT_ID);
    }

    /**
     * 激励广告
     */
    public void showRewardVideo(String placement) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("ext", "test_ext");
        // The callback reports to Unity only when code is 1; other codes are only logged.
        Flow_HW_Platform.getInstance().rewardAdShow(mActivity, placement, REWARD_AD_UNIT_ID, param, new FlowSdkCallback() {
            @Override
            public void onFinished(int code, JSONObject result) {
                LogUtil.d("showRewardAd result" + result.toString());
                if (code == 1) {
                    //播放完成
                    UnityPlayer.UnitySendMessage("ADManager", "Native2Unity", "3");
                    // 播放完成发放奖励
                    UnityPlayer.UnitySendMessage("ADManager", "Native2Unity", "4");
                    // Reloads right after a reward so that the next show has an ad ready.
                    rewardAdPreload();
                }
            }
        });
    }

}
