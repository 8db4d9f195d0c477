/*
 * Covers the static helpers: LogX levels and masking, the LogUtil and Logger switches, MetricUtil
 * sizing, window and date helpers, and the MapUtil and PhoneInfoMap field maps. Log output is
 * counted through ShadowLog per tag. MetricUtil is checked on displays set by qualifiers, 800 x
 * 1600 px portrait and 1600 x 800 px landscape, both at density 2. The helpers keep static state,
 * so tearDown puts it back after every test.
 */
package com.zenrotor.sdkmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.WindowManager;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @After
    public void tearDown() {
        // The log level, the LogUtil switch and the current user are static, so resetting them
        // keeps tests independent; WARN is the level the first test relies on as the default.
        LogX.setLevel(LogX.WARN);
        LogUtil.ENABLE = false;
        InnerSdkManager.getInstance().user = null;
    }

    private static int logged(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void logXPrintsFromItsLevelUp() {
        LogX.d("t1", "hidden");
        LogX.w("t1", "shown");
        // At the default level, debug lines are dropped and warnings are printed.
        assertEquals(1, logged("t1"));
        LogX.setLevel(LogX.DEBUG);
        LogX.d("t1", null);
        // A null message is printed as the text "null".
        assertEquals("null", ShadowLog.getLogsForTag("t1").get(1).msg);
        LogX.setLevel(LogX.NONE);
        LogX.e("t1", "silenced");
        // NONE silences even errors, so the count stays at 2.
        assertEquals(2, logged("t1"));
    }

    @Test
    public void logXMasksByLength() {
        // null passes through as null and empty stays empty. Two characters become "**", four keep
        // the first and last around four stars, and eight keep three on each side. maskPhone keeps
        // 3 and 4 digits of an 11-digit number but only 1 and 1 of a 6-digit one.
        assertNull(LogX.mask(null));
        assertEquals("", LogX.mask(""));
        assertEquals("**", LogX.mask("ab"));
        assertEquals("a****d", LogX.mask("abcd"));
        assertEquals("abc****fgh", LogX.mask("abcdefgh"));
        assertEquals("123****8901", LogX.maskPhone("12345678901"));
        assertEquals("1****6", LogX.maskPhone("123456"));
    }

    @Test
    public void logUtilAndLoggerFollowTheirSwitches() {
        LogX.setLevel(LogX.DEBUG);
        LogUtil.d("off");
        // LogUtil obeys its own ENABLE switch even when LogX is at DEBUG.
        assertEquals(0, logged(LogUtil.TAG));
        LogUtil.ENABLE = true;
        LogUtil.e(new IllegalStateException("boom"));
        // Logging one exception writes two lines under the tag.
        assertEquals(2, logged(LogUtil.TAG));

        Logger.d("t2", "before init");
        Logger.init((Application) RuntimeEnvironment.getApplication());
        Logger.d("t2", "after init without the log app");
        // The two Logger calls, one before init and one after, produce only one line in total.
        assertEquals(1, logged("t2"));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void metricUtilSizesInPortrait() {
        // 800 x 1600 px at density 2.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // At density 2, 10.4 dp is 20.8 px, which gives 21. The title bar is 5% of 1600 px, which
        // would be 80, but 96 is returned, while 10% gives exactly 160. Half the 800 px width and
        // a quarter of the 1600 px height both give 400. getDip turns 7.9 into 7.
        assertEquals(21, MetricUtil.dip2px(activity, 10.4f));
        assertEquals(96, MetricUtil.getAdaptiveTitleBarHeight(activity, 0.05f));
        assertEquals(160, MetricUtil.getAdaptiveTitleBarHeight(activity, 0.1f));
        assertEquals(400, MetricUtil.getWidthPercent(activity, 0.5f));
        assertEquals(400, MetricUtil.getHeightPercent(activity, 0.25f));
        assertEquals(7, MetricUtil.getDip(activity, 7.9f));

        MetricUtil.setWindowDisplayMode(activity, 300, 0.5f, 0.9f, 1);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 600 matches 300 dp at density 2, 720 matches 0.9 of the 800 px width, and the last
        // argument 1 gives TOP gravity.
        assertEquals(600, lp.height);
        assertEquals(720, lp.width);
        assertEquals(Gravity.TOP, lp.gravity);
        MetricUtil.setLoginWindowDisplayMode(activity, 300, 0.5f, 0.9f, 0);
        // The login variant with the same sizes sets a height of 800, half of the 1600 px display.
        assertEquals(800, activity.getWindow().getAttributes().height);
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp-xhdpi")
    public void metricUtilSizesInLandscape() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MetricUtil.setLoginWindowDisplayMode(activity, 200, 0.9f, 1.2f, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        assertEquals(600, lp.height);
        assertEquals(960, lp.width);
        MetricUtil.setWindowDisplayMode(activity, 500, 0.9f, 1.2f, 0);
        // In landscape the 720 height matches 0.9 of the 800 px display height.
        assertEquals(720, activity.getWindow().getAttributes().height);
    }

    @Test
    public void timeStamp2DateReadsSeconds() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is set to UTC for the fixed dates and put back in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The stamp is read as seconds, so 86400 is one day after the epoch. A null pattern
            // gives the "yyyy-MM-dd" form, and the text "null" or an empty stamp gives "".
            assertEquals("1970-01-02", MetricUtil.timeStamp2Date("86400", null));
            assertEquals("01/02 00:00", MetricUtil.timeStamp2Date("86400", "MM/dd HH:mm"));
            assertEquals("", MetricUtil.timeStamp2Date("null", null));
            assertEquals("", MetricUtil.timeStamp2Date("", "yyyy"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void mapUtilKeysFieldsByClassName() {
        Mem mem = new Mem("player", null);
        // Only non-null fields are kept, keyed with the "mem-" prefix; the null password is left
        // out.
        assertEquals(Map.of("mem-username", "player"), MapUtil.format(mem));
        // A JSON string keeps only its top-level keys. The number becomes "1", the nested object
        // stays as JSON text, and the null field is dropped.
        assertEquals(Map.of("a", "1", "b", "{\"c\":2}"), MapUtil.format("{\"a\":1,\"b\":{\"c\":2},\"d\":null}"));
        assertTrue(MapUtil.format(null).isEmpty());
    }

    @Test
    public void phoneInfoMapHasTheDeviceAndTheUsersToken() {
        Map<String, String> info = PhoneInfoMap.getInstance().getPhoneInfo();
        assertEquals("android", info.get("os"));
        assertEquals("2.3.0", info.get("app_version"));
        // device_id stays the same between calls.
        assertEquals(info.get("device_id"), PhoneInfoMap.getInstance().getPhoneInfo().get("device_id"));
        assertFalse(info.containsKey("user_token"));
        // With no user set, user_token is absent, and no entry holds null.
        assertFalse(info.containsValue(null));

        User user = new User();
        user.user_token = "tok";
        InnerSdkManager.getInstance().user = user;
        // The oaid overload adds the given oaid and the current user's token.
        assertEquals("tok", PhoneInfoMap.getInstance().getPhoneInfo("oaid1").get("user_token"));
        assertEquals("oaid1", PhoneInfoMap.getInstance().getPhoneInfo("oaid1").get("oaid"));
    }
}
