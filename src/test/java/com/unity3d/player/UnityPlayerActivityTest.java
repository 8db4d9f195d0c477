/*
 * Tests how UnityPlayerActivity hosts its player view, hands lifecycle, input and memory events to
 * the player, and handles its game-facing methods. The player records each forwarded call as a log
 * line under the "UnityPlayer" tag, and the expected call order is compared against those lines.
 * Each test sets the activity up through one controller. tearDown takes the activity down
 * afterwards unless the test has already destroyed it. Private methods such as ylApplyUpdate and
 * ylQuitGame are reached by reflection through call.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * JUnit builds a new test instance for every test, so each test gets its own controller and a
     * fresh activity.
     */
    private final ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class);

    /**
     * Set by a test that destroys the activity itself, so tearDown does not run the lifecycle a
     * second time on a destroyed activity.
     */
    private boolean destroyed;

    @After
    public void tearDown() {
        if (!destroyed) {
            // setup leaves the activity resumed, so it is paused and stopped before destroy to
            // follow the legal lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Reflectively invokes a method declared on UnityPlayerActivity itself, so private methods are
     * found but inherited ones are not. A null arg selects the no-argument overload, and any other
     * value selects the overload with one String parameter. A missing method throws
     * NoSuchMethodException, and an exception inside the method comes back wrapped in
     * InvocationTargetException.
     */
    static void call(UnityPlayerActivity activity, String name, String arg) throws Exception {
        Method m = arg == null ? UnityPlayerActivity.class.getDeclaredMethod(name)
                : UnityPlayerActivity.class.getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        if (arg == null) {
            m.invoke(activity);
        } else {
            m.invoke(activity, arg);
        }
    }

    /**
     * ShadowLog keeps every line logged during the test, in order, so the result also holds calls
     * made while the activity was being created.
     */
    private static List<String> playerCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void launchShowsThePlayerAndForwardsEveryCall() {
        UnityPlayerActivity activity = controller.setup().get();
        assertTrue(activity.mUnityPlayer.isShown());
        // Launching must write exactly one line under "CrashReport".
        assertEquals(1, ShadowLog.getLogsForTag("CrashReport").size());

        activity.onNewIntent(new Intent("next"));
        assertEquals("next", activity.getIntent().getAction());
        activity.onLowMemory();
        activity.onTrimMemory(10);
        // The three memory calls yield only two "lowMemory" entries in the expected list, so only
        // one of the two trim levels is forwarded.
        activity.onTrimMemory(15);
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This constructor builds an ACTION_MULTIPLE event carrying characters; it reaches the
        // player as "injectEvent" rather than as a key down or key up.
        activity.dispatchKeyEvent(new KeyEvent(0, "abc", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
        controller.pause().stop().start().resume();

        List<String> calls = playerCalls();
        // The comparison starts at the first "onStart", which leaves out anything logged during
        // create.
        assertEquals(List.of("onStart", "onResume", "newIntent", "lowMemory", "lowMemory", "configurationChanged",
                "windowFocusChanged:true", "onKeyDown:29", "onKeyUp:29", "injectEvent", "onTouchEvent",
                "onGenericMotionEvent", "onPause", "onStop", "onStart", "onResume"),
                calls.subList(calls.indexOf("onStart"), calls.size()));
        controller.pause().stop().destroy();
        // Marked before the assertion so tearDown skips the second teardown even when the
        // assertion fails.
        destroyed = true;
        assertTrue(playerCalls().contains("destroy"));
    }

    @Test
    public void backKeyAsksBeforeFinishing() {
        UnityPlayerActivity activity = controller.setup().get();
        // Back does not finish the activity straight away; it shows an AlertDialog whose exact
        // message text is checked below.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the button click posted before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyUpdateOpensTheUrlOrAsksForABrowser() throws Exception {
        UnityPlayerActivity activity = controller.setup().get();
        // Robolectric's package manager resolves no ACTION_VIEW handler by default, so the first
        // update shows a toast and starts nothing.
        call(activity, "ylApplyUpdate", "https://example.org/app.apk");
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/app.apk"));
        // The anonymous ResolveInfo fills activityInfo in an instance initializer, so the URL now
        // has a handler and the second call starts the view intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "browser";
            activityInfo.name = "Browser";
        }});
        call(activity, "ylApplyUpdate", "https://example.org/app.apk");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/app.apk", started.getDataString());
    }

    @Test
    public void quitGameFinishes() throws Exception {
        UnityPlayerActivity activity = controller.setup().get();
        call(activity, "ylQuitGame", null);
        assertTrue(activity.isFinishing());
    }
}
