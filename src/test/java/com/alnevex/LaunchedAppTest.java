/*
 * Gives each test a fresh start plus the launch and log helpers. Before each test the static
 * instances of three singletons are cleared by reflection, so no state carries over from an
 * earlier test. launch builds the activity from the package's launcher intent.
 */
package com.alnevex;

import android.content.Context;
import android.content.Intent;

import com.flow.sdk.overseassdk.Flow_HW_Platform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/** Starts each test from fresh singletons, and launches the app as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedAppTest {

    @Before
    public void freshSingletons() throws Exception {
        setStatic(NativeBridge.class, "sInstance", null);
        setStatic(FlowAd.class, "instance", null);
        setStatic(Flow_HW_Platform.class, "instance", null);
    }

    /**
     * getDeclaredField sees only fields declared in that class, not inherited ones. setAccessible
     * reaches private fields, and the null receiver works because the field is static.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Launches the manifest's launcher activity with a "unity" command line. */
    static ActivityController<UnityPlayerActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, which
        // would then fail at putExtra.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent.putExtra("unity", "-force-gles")).setup();
    }

    /** The Android log's messages under a tag: "Unity" is what the game is told, "FlowSdk" the SDK's calls. */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
