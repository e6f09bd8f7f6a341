/*
 * Drives the app under Robolectric from process start to quit and checks it through the Android
 * log. The Unity player writes each call under the tag "Unity" and the Flow SDK under "FlowSdk",
 * so each test compares those messages, in order, with the calls it expects. The base class resets
 * the singletons before each test and supplies launch and logs. Tests clear the log after launch
 * when only later calls should count.
 */
package com.alnevex;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 to 5: app start, launch, lifecycle, input, unload and quit. */
public class AppTest extends LaunchedAppTest {

    @Test
    public void appStartInstallsMultiDexRunsSafeDkAndPostsOnItsThread() {
        // Robolectric creates the application before the test body runs, so the static mInstance
        // must already point at that same object.
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, UnityApplication.mInstance);
        // Only presence is checked, so other lines under the MultiDex tag do not fail the test.
        assertTrue(logs("MultiDex").contains("Installing application"));
        // The SafeDK tag must hold exactly these two lines, in this order: the logger line first,
        // then the hook with the context's package name.
        assertEquals(List.of("SafeDK|SafeDK: App> Lcom/alnevex/UnityApplication;->onCreate()V",
                "appClassOnCreateBefore com.alnevex.usedcar"), logs("SafeDK"));

        List<Looper> ran = new ArrayList<>();
        // The main looper runs a delayed task only when its clock is idled past the delay: 499 ms
        // leaves it pending, the next 1 ms makes 500 and runs it on the main looper.
        UnityApplication.postDelayed(() -> ran.add(Looper.myLooper()), 500);
        ShadowLooper.idleMainLooper(499, MILLISECONDS);
        assertEquals(List.of(), ran);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(List.of(Looper.getMainLooper()), ran);
    }

    @Test
    public void launchShowsUnityInitsSdkLogsInAndPreloadsAd() {
        UnityPlayerActivity activity = launch().get();

        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        // The player view makes itself focusable, so this checks that the activity also moved
        // focus to it.
        assertTrue(activity.mUnityPlayer.isFocused());
        // setup goes on to start and resume, which log more lines, so only the first four are
        // pinned.
        assertEquals(List.of("onCreate", "init 1.0", "login", "rewardAdPreload YOUR_REWARD_AD_UNIT_ID"),
                logs("FlowSdk").subList(0, 4));
        // Checked with contains, since the player's constructor and resume also write under this
        // tag.
        assertTrue(logs("Unity").contains("UnitySendMessage ADManager.Native2Unity(1)"));
    }

    @Test
    public void lifecycleReachesUnityPlayerAndSdk() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        ShadowLog.clear();
        Intent intent = new Intent("next");
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        controller.pause().stop().restart().resume().newIntent(intent).windowFocusChanged(true)
                .configurationChange(landscape);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});
        controller.pause().stop().destroy();

        assertSame(intent, activity.getIntent());
        // Unity hears pause, resume, the new intent, focus, configuration and memory, but not
        // stop, restart or start. onLowMemory and TRIM_MEMORY_RUNNING_CRITICAL each give lowMemory
        // while RUNNING_LOW gives nothing, and landscape shows as orientation 2.
        assertEquals(List.of("pause", "resume", "newIntent " + intent, "windowFocusChanged true",
                "configurationChanged 2", "lowMemory", "lowMemory", "pause", "destroy"), logs("Unity"));
        // The SDK gets every lifecycle step plus the activity and permission results, but no
        // configuration or memory calls; RESULT_OK shows as -1.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent " + intent,
                "onWindowFocusChanged true", "onActivityResult 7 -1",
                "onRequestPermissionsResult 8 [android.permission.CAMERA] [0]", "onPause", "onStop", "onDestroy"),
                logs("FlowSdk"));
    }

    @Test
    public void inputGoesToUnityPlayer() {
        UnityPlayerActivity activity = launch().get();
        ShadowLog.clear();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // Built from a string, this is an ACTION_MULTIPLE key event.
        KeyEvent multiple = new KeyEvent(0, "ab", 0, 0);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);

        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        activity.dispatchKeyEvent(multiple);
        activity.dispatchTouchEvent(touch);
        activity.dispatchGenericMotionEvent(hover);

        // The expected lines are built from the events themselves, so each event must reach
        // injectEvent exactly once, in dispatch order, and nothing else may reach Unity.
        List<String> injected = new ArrayList<>();
        for (InputEvent event : new InputEvent[]{down, up, multiple, touch, hover}) {
            injected.add("injectEvent " + event);
        }
        assertEquals(injected, logs("Unity"));
    }

    @Test
    public void unloadMovesTaskBackAndQuitKillsProcess() {
        UnityPlayerActivity activity = launch().get();

        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        activity.onUnityPlayerQuitted();
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
