/*
 * Runs UnityPlayerActivity's ad calls under Robolectric and moves the main looper's clock forward
 * with pass. Outcomes are judged by how many times each result message reached the game. Each test
 * gets a freshly set-up activity, destroyed afterwards. The dialog tests find labels and buttons
 * by their text in the window's views and check the 30-second countdown, the skip confirmation and
 * the back key.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestServer.gameMessages;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

/** Reward ads through the GroMore stand-in, and the fallback ad on a show error. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * These are the exact messages for a rewarded ad, a skipped ad and a rewarded fallback ad, and
     * the tests count them.
     */
    private static final String REWARDED = "YlKit.GetMsg: OnYLAdPlayResult|{\"status\":\"true\"}";
    private static final String SKIPPED = "YlKit.GetMsg: OnYLAdPlayResult|{\"status\":\"false\"}";
    private static final String FALLBACK_REWARDED = "YlKit.GetMsg: OnYLAdPlayFallbackResult|{\"status\":\"true\",\"extra\":\"e2\"}";

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * pass(0) runs only tasks already due; pass(n) also runs those due within the next n seconds.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int count(String message) {
        return Collections.frequency(gameMessages(), message);
    }

    /** The first view under root that shows the text, or null. */
    private static TextView find(View root, String text) {
        // Searches depth-first in child order and matches the whole text exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** ylShowAd before the preloaded ad is ready: the show error opens the fallback ad. */
    private YLFallbackAdDialog openFallback() {
        game.ylPreloadAD("{\"extra\":\"e2\"}");
        // Shown without letting the looper run, so the preload has not finished yet.
        game.ylShowAd("{\"extra\":\"e2\"}");
        pass(0);
        return (YLFallbackAdDialog) ShadowDialog.getLatestDialog();
    }

    private static View root(YLFallbackAdDialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void preloadThenShowPaysTheRewardAndPlaysTheNextAd() {
        game.ylPreloadAD("{\"extra\":\"e1\"}");
        // Letting the preload complete before showing keeps the fallback dialog out of this test.
        pass(0);
        game.ylShowAd("{\"extra\":\"e1\"}");
        pass(0);
        assertEquals(1, count(REWARDED));
        // A second show without a new preload still rewards, so the count reaches 2 and no dialog
        // ever opens.
        game.ylShowAd("{\"extra\":\"e1\"}");
        pass(0);
        assertEquals(2, count(REWARDED));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fallbackAdRewardsOnXAfterTheCountdown() throws Exception {
        YLFallbackAdDialog dialog = openFallback();
        assertTrue(dialog.isShowing());
        assertNotNull(find(root(dialog), "30s"));
        // The image is the first child of the view that holds the "跳过" label.
        ImageView image = (ImageView) ((ViewGroup) find(root(dialog), "跳过").getParent()).getChildAt(0);
        assertNotNull(image.getDrawable());

        Method showFallbackAd = UnityPlayerActivity.class.getDeclaredMethod("showFallbackAd");
        showFallbackAd.setAccessible(true);
        // Calling it again while the dialog is up returns true and opens no second dialog.
        assertTrue((Boolean) showFallbackAd.invoke(game));
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // At 29 seconds the label reads "1s". One more second ends the countdown and makes "X"
        // findable.
        pass(29);
        assertNotNull(find(root(dialog), "1s"));
        pass(1);
        find(root(dialog), "X").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, count(FALLBACK_REWARDED));
        assertEquals(0, count(SKIPPED));
    }

    @Test
    public void skipAsksFirstAndPausesTheCountdown() {
        YLFallbackAdDialog dialog = openFallback();
        // At 10 seconds, "跳过" opens the confirmation instead of closing the dialog. The panel is
        // the question's grandparent view.
        pass(10);
        find(root(dialog), "跳过").performClick();
        View confirm = (View) find(root(dialog), "确定跳过？").getParent().getParent();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Ten more seconds with the panel up leave the label at "20s", so the countdown was
        // paused.
        pass(10);
        assertNotNull(find(root(dialog), "20s"));

        // Closing the panel resumes the countdown: five seconds later the label reads "15s".
        find(root(dialog), "继续观看").performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        pass(5);
        assertNotNull(find(root(dialog), "15s"));

        find(root(dialog), "跳过").performClick();
        // Back while the panel is up hides the panel, and the dialog stays open for the next
        // click.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, confirm.getVisibility());
        find(root(dialog), "跳过").performClick();
        // Confirming closes the dialog with one skipped message and no reward.
        find(root(dialog), "狠心跳过").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, count(SKIPPED));
        assertEquals(0, count(FALLBACK_REWARDED));
    }

    @Test
    public void backKeyClosesOnlyAfterTheCountdownAndRewardsOnce() {
        YLFallbackAdDialog dialog = openFallback();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // During the countdown, back is consumed and the dialog stays.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(dialog.isShowing());
        pass(30);
        // After 30 seconds, back closes the dialog; the second press adds no second reward.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(dialog.isShowing());
        assertEquals(1, count(FALLBACK_REWARDED));
    }
}
