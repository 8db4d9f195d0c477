/*
 * Drives the YLTapRewardAD singleton through loading, caching, showing, retrying, changing
 * orientation and destroy, and records each listener callback in order in events. Callbacks and
 * retry delays run on the main looper, so pass advances Robolectric's clock to deliver them.
 * Calling TapAdSdk.init with a null config makes later loads fail, and calling YLTapAD.initTapAD
 * again makes them succeed. A granted reward is also reported to the shared server as an
 * "/v8/app/event" request.
 */
package com.zenrotor.sdkmaster.tapadn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.zenrotor.gamesdk.listener.OnTapADRewardListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.SdkServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class YLTapRewardADTest {
    private final List<String> events = new ArrayList<>();
    private final OnTapADRewardListener listener = new OnTapADRewardListener() {
        public void onRewardVideoAdLoad(TapRewardVideoAd ad) { events.add("load"); }
        public void onRewardVideoCached(TapRewardVideoAd ad) { events.add("cached"); }
        public void onLoadAdError(int code, String msg) { events.add("loadError"); }
        public void onAdShow() { events.add("show"); }
        public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
            events.add("verify " + verify + " " + amount + " " + name);
        }
        public void onVideoComplete() { events.add("complete"); }
        public void onVideoError() { events.add("videoError"); }
        public void onSkippedVideo() { events.add("skipped"); }
        public void onAdClose() { events.add("close"); }
    };
    /**
     * The same instance serves every test, and tearDown calls destroy so that no state or pending
     * callback carries into the next test.
     */
    private final YLTapRewardAD ad = YLTapRewardAD.getInstance();
    private Activity activity;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YLTapAD.initTapAD(activity, 1L, "game", "key", "client", "channel");
    }

    @After
    public void tearDown() {
        ad.destroy();
    }

    private static void pass(int seconds) {
        // Runs every main-looper task due within the given number of simulated seconds; zero
        // seconds runs only tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void config(YLTapRewardAD.AdOrientation orientation) {
        // Uses space 1001 and a reward of 10 "gold", so the verify event below reads "verify true
        // 10 gold".
        ad.initAdConfig(activity, 1001, "gold", 10, "extra", "user1", orientation, listener);
        pass(0);
    }

    @Test
    public void showPlaysTheAdReportsTheRewardAndPreloads() {
        config(YLTapRewardAD.AdOrientation.HORIZONTAL);
        assertEquals(List.of("load", "cached"), events);
        events.clear();
        ad.showRewardAD();
        pass(0);
        // A full show is followed by a new load and cache, so the next show already has an ad.
        assertEquals(List.of("show", "complete", "verify true 10 gold", "close", "load", "cached"), events);
        // The event upload finishes off the main looper, so the test waits until the latest event
        // carries the reward message.
        TestServer.await(() -> server.last("/v8/app/event") != null
                && "reward:true amount:10 rewardName:gold".equals(server.last("/v8/app/event").fields.get("event-msg")));
        assertEquals("ad_rewarded", server.last("/v8/app/event").fields.get("event-name"));
    }

    @Test
    public void showWithNoAdReadyAsksToRetryAndLoadsAgain() {
        TapAdSdk.init(activity, null);
        config(YLTapRewardAD.AdOrientation.HORIZONTAL);
        assertEquals(List.of("loadError"), events);
        // Five more seconds add no event, so a failed first load is not retried on its own.
        pass(5);
        assertEquals(1, events.size());

        YLTapAD.initTapAD(activity, 1L, "game", "key", "client", "channel");
        ad.showRewardAD();
        pass(0);
        assertEquals("无可用广告，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Showing with nothing cached shows a toast and reports videoError, then starts a fresh
        // load, which now succeeds.
        assertEquals(List.of("loadError", "videoError", "load", "cached"), events);
    }

    @Test
    public void aFailedPreloadIsRetriedThreeTimes() {
        config(YLTapRewardAD.AdOrientation.HORIZONTAL);
        ad.showRewardAD();
        TapAdSdk.init(activity, null);
        pass(0);
        for (int second = 0; second < 10; second++) {
            pass(1);
        }
        // Showing uses up the cached ad, and the preload that follows fails. One failed preload
        // plus three retries makes four loadError events within the ten simulated seconds.
        assertEquals(4, Collections.frequency(events, "loadError"));
    }

    @Test
    public void switchingOrientationLoadsItsOwnCache() {
        config(YLTapRewardAD.AdOrientation.HORIZONTAL);
        ad.switchAdOrientation(YLTapRewardAD.AdOrientation.VERTICAL);
        pass(0);
        // Each orientation keeps its own cache, so switching to VERTICAL loads again.
        assertEquals(List.of("load", "cached", "load", "cached"), events);
        ad.switchAdOrientation(YLTapRewardAD.AdOrientation.HORIZONTAL);
        pass(0);
        // Switching back to HORIZONTAL adds nothing because its cached ad is still held.
        assertEquals(4, events.size());
    }

    @Test
    public void nothingReachesTheListenerAfterDestroy() {
        ad.initAdConfig(activity, 1001, "gold", 10, "extra", "user1", YLTapRewardAD.AdOrientation.HORIZONTAL, listener);
        // destroy runs before the looper delivers the load posted by initAdConfig, so that load
        // never reaches the listener, and neither does the later show.
        ad.destroy();
        pass(5);
        ad.showRewardAD();
        pass(5);
        assertTrue(events.isEmpty());
    }
}
