/*
 * Calls the bridge as the game's scripts do after launch, then checks what reaches Unity and the
 * SDK through their log tags. Some tests swap the SDK singleton for a subclass. Swapped before
 * launch, launch registers its login callback on the new instance; swapped after launch, only
 * later answers change. PaidPlatform answers every charge as paid, and a shadow supplies the
 * advertising id.
 */
package com.alnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import com.flow.sdk.overseassdk.Flow_HW_Platform;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 6 to 11, called on the bridge as the game's scripts call it once the app has launched. */
public class NativeBridgeTest extends LaunchedAppTest {

    /** The store's answer to a charge, paid: only these tests make it. */
    static class PaidPlatform extends Flow_HW_Platform {
        private final JSONObject result;

        /**
         * The map becomes the JSON result the login callback gets; an orderSn entry makes the stub
         * hold the order until chargeFinish.
         */
        PaidPlatform(Map<String, String> result) {
            this.result = new JSONObject(result);
        }

        @Override
        public void charge(Activity activity, HashMap<String, Object> params) {
            chargeFinished(1, result);
        }
    }

    /** Play services for the advertising id, which this machine has not got. */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false);
        }
    }

    /**
     * Launch first, since it sets up the SDK and preloads an ad, then clear the log so only the
     * bridge's own calls show.
     */
    private static NativeBridge launchedBridge() {
        launch();
        ShadowLog.clear();
        return NativeBridge.getInstance();
    }

    @Test
    public void purchaseChargesNoAdsAndUnpaidTellsUnityNothing() {
        launchedBridge().Purchase(1);

        // The stub logs the params through a TreeMap, so the keys appear sorted; the charge
        // answers code 0, so Unity is told nothing.
        assertEquals(List.of("charge {consume_ext=, currency=USD, money=10, productId=usedcar_no_ads, productName=No Ads}"),
                logs("FlowSdk"));
        assertEquals(List.of(), logs("Unity"));
    }

    @Test
    public void paidPurchaseTellsUnityAndFinishesOnlyAnOrderItNames() throws Exception {
        // Installed before launch, so the login callback that launch registers sits on this
        // instance and receives the paid answer.
        setStatic(Flow_HW_Platform.class, "instance", new PaidPlatform(Map.of("orderSn", "o-1")));
        launchedBridge().Purchase(1);
        assertEquals(List.of("UnitySendMessage ADManager.PurchaseResult(0)"), logs("Unity"));
        assertEquals(List.of("chargeFinish o-1"), logs("FlowSdk"));

        // Same purchase with no orderSn: Unity is still told, but no order is finished.
        setStatic(Flow_HW_Platform.class, "instance", new PaidPlatform(Map.of()));
        launchedBridge().Purchase(1);
        assertEquals(List.of("UnitySendMessage ADManager.PurchaseResult(0)"), logs("Unity"));
        assertTrue(logs("FlowSdk").stream().noneMatch(call -> call.startsWith("chargeFinish")));
    }

    @Test
    public void restoreHandsBackAnUnfinishedPaidOrderOnce() throws Exception {
        // Paid while the app was not running, so nobody finished the order.
        setStatic(Flow_HW_Platform.class, "instance", new PaidPlatform(Map.of("orderSn", "o-2")));
        // Nothing has launched yet, so no login callback is set and the paid order is only held.
        Flow_HW_Platform.getInstance().charge(null, new HashMap<>());
        NativeBridge bridge = launchedBridge();

        bridge.Restore();
        assertEquals(List.of("UnitySendMessage ADManager.PurchaseResult(0)"), logs("Unity"));
        // Restore asks the SDK to recover, which replays the held order to the login callback;
        // Unity is told and the order is finished, which removes it.
        assertEquals(List.of("shopRecovery", "chargeFinish o-2"), logs("FlowSdk"));

        ShadowLog.clear();
        bridge.Restore();
        // Nothing is held any more, so a second restore tells Unity nothing.
        assertEquals(List.of(), logs("Unity"));
    }

    @Test
    public void rewardAdShowsRewardsAndPreloadsTheNext() {
        NativeBridge bridge = launchedBridge();

        bridge.showRewardAd("level_end");
        bridge.showRewardAd("shop");

        List<String> shown = List.of("UnitySendMessage ADManager.Native2Unity(3)",
                "UnitySendMessage ADManager.Native2Unity(4)");
        // Both shows give the same two Unity lines. The second show succeeds only because the
        // bridge preloads again after each show, and the stub lets one preload serve one show.
        assertEquals(List.of(shown, shown), List.of(logs("Unity").subList(0, 2), logs("Unity").subList(2, 4)));
        assertEquals(List.of("rewardAdShow level_end {ext=test_ext}", "rewardAdPreload YOUR_REWARD_AD_UNIT_ID",
                "rewardAdShow shop {ext=test_ext}", "rewardAdPreload YOUR_REWARD_AD_UNIT_ID"), logs("FlowSdk"));
    }

    @Test
    public void rewardAdWithNoneReadyTellsUnityNothing() throws Exception {
        NativeBridge bridge = launchedBridge();
        // A fresh platform has no preloaded unit, so the show answers 0 and no preload follows it.
        setStatic(Flow_HW_Platform.class, "instance", new Flow_HW_Platform());

        bridge.showRewardAd("level_end");

        assertEquals(List.of(), logs("Unity"));
        assertEquals(List.of("rewardAdShow level_end {ext=test_ext}"), logs("FlowSdk"));
    }

    @Test
    @Config(shadows = ShadowAdvertisingIdClient.class)
    public void infoForTheScripts() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        NativeBridge bridge = launchedBridge();
        Context app = RuntimeEnvironment.getApplication();

        assertEquals("GooglePlay", bridge.GetChannel());
        assertEquals("usedcar", bridge.GetPackageName());
        assertEquals("usedcar", bridge.GetUid());
        assertEquals("YOUR_IS_APP_KEY", bridge.GetISAppKey());
        assertEquals(false, bridge.isDebug());
        assertEquals("1.0", bridge.getVer());
        assertEquals("JSTAsia/Tokyo", bridge.GetTimeZone());
        // Changing the default zone afterwards leaves the answer on Tokyo, so the value is kept
        // once read.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        assertEquals("JSTAsia/Tokyo", bridge.GetTimeZone());
        // With no id stored the answer is an empty string, not null.
        assertEquals("", bridge.GetAndroidID());
        // A device hands this key on from System to Secure; Robolectric keeps the two tables apart.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", bridge.GetAndroidID());
        // The id arrives from another thread, so poll at most 100 times at 20 ms, two seconds,
        // before comparing.
        for (int i = 0; i < 100 && bridge.GetGaid().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", bridge.GetGaid());
    }

    @Test
    public void gaidStaysEmptyWithoutPlayServices() throws Exception {
        NativeBridge bridge = launchedBridge();
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        // _getGAID runs on its own thread with no shadow installed; the handler keeps any
        // throwable it leaks, so the test sees it.
        Thread fetch = new Thread(bridge::_getGAID);
        fetch.setUncaughtExceptionHandler((thread, error) -> uncaught.set(error));

        fetch.start();
        fetch.join();

        assertNull(uncaught.get());
        assertEquals("", bridge.GetGaid());
    }

    @Test
    public void signIsMd5OfFirstCertificatesSha1KeptOnceMade() {
        NativeBridge bridge = launchedBridge();
        Context app = RuntimeEnvironment.getApplication();
        // The package manager hands out this same object, so setting its signatures changes what
        // the bridge reads.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());

        // With no signatures the answer is empty, and as the next steps show, an empty answer is
        // not kept.
        assertEquals("", bridge.GetSign());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3}), new Signature(new byte[]{(byte) 0xca})};
        assertEquals("4883057c885a33e4f89e666bfff07e9a", bridge.GetSign());
        // Dropping the first certificate does not change the answer: once made, it is kept.
        info.signatures = new Signature[]{new Signature(new byte[]{(byte) 0xca})};
        assertEquals("4883057c885a33e4f89e666bfff07e9a", bridge.GetSign());
    }

    @Test
    public void signatureBranches() {
        Context app = RuntimeEnvironment.getApplication();
        Signature signature = new Signature(new byte[]{1, 2, 3});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{signature};

        // An unknown package, or an algorithm name other than AppInfoUtils.SHA1, gives null; an
        // unknown digest name gives the text error!.
        assertNull(AppInfoUtils.getSignInfo(app, "com.example.absent", AppInfoUtils.SHA1));
        assertNull(AppInfoUtils.getSignInfo(app, app.getPackageName(), "MD5"));
        assertEquals("error!", AppInfoUtils.getSignatureString(signature, "NO-SUCH-DIGEST"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", NativeBridge.digest(""));
    }

    @Test
    public void onEventPushesTestEvent() {
        launchedBridge().onEvent();

        // The event name and its one parameter come from the bridge, not from the caller.
        assertEquals(List.of("pushEvent testEventName {testPushEventKey=eventValue}"), logs("FlowSdk"));
    }
}
