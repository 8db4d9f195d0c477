/*
 * Exercises the game's SDK jobs end to end under Robolectric against the test server: init and its
 * retry, register and login, the login screen's checks, logout, role upload and the heartbeat.
 * Work finishes asynchronously, so checks wait with await on the server's recorded requests, the
 * game's messages, toasts or log lines tagged UnityPlayerActivity. Where timers matter, the tests
 * advance the main looper's clock. initAndOpenLogin and logIn are static so that PayTest logs
 * users in the same way. Each test clears the logged-in user afterwards.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestServer.await;
import static standin.TestServer.gameMessages;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpExchange;
import com.zenrotor.sdkjar.util.HuoPhoneUtil;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.LoginActivity;
import com.zenrotor.sdkmaster.ui.view.newloginview.ViewPagerTabHead;
import com.zenrotor.sdkmaster.utils.MResource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.SdkServer;
import standin.TestServer;

/** ylInit, ylLogin, ylLogout and ylSubmitGameData against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * Event and vip are empty, and the upload sends both as "1"; role_level "12" goes through
     * unchanged.
     */
    private static final String ROLE = "{\"event\":\"\",\"server_id\":\"s1\",\"server_name\":\"一区\",\"role_id\":\"r1\","
            + "\"role_name\":\"勇者\",\"role_level\":\"12\",\"vip\":\"\"}";

    private SdkServer server;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // InnerSdkManager is shared, so the session must not carry into the next test.
        InnerSdkManager.getInstance().user = null;
    }

    private Activity initAndOpenLogin() throws Exception {
        return initAndOpenLogin(game);
    }

    /** ylInit, then the login screen that its initSuccess opens. */
    static Activity initAndOpenLogin(UnityPlayerActivity game) throws Exception {
        UnityPlayerActivityTest.call(game, "ylInit", null);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return TestServer.nextScreen(game).get();
    }

    private static int logs(String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayerActivity")) {
            // Counts lines that start with prefix. In the retry test the count of "s-1" lines
            // grows with each failed startup.
            n += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /** Registers the user on the login screen that ylInit opens; registering logs in. */
    static void logIn(UnityPlayerActivity game, String user) throws Exception {
        Activity login = initAndOpenLogin(game);
        // Index 1 is the register tab, as the tab test shows, and a successful register finishes
        // the screen.
        TestServer.submit(login, 1, user, "pw");
        await(login::isFinishing);
    }

    @Test
    public void ylInitStartsUpAndOpensTheLoginScreen() throws Exception {
        Activity login = initAndOpenLogin();
        // OnYLInit is the first message the game gets after a fresh set-up.
        assertEquals("YlKit.GetMsg: OnYLInit|{\"versionCode\":200080,\"versionName\":\"2.3.0\"}", gameMessages().get(0));
        assertTrue(login instanceof LoginActivity);
        assertTrue(Integer.parseInt(server.last("/v8/app/startup").fields.get("open_cnt")) >= 1);
    }

    @Test
    public void ylInitRetriesWhileTheServerIsDown() throws Exception {
        // A handler that closes the exchange without answering makes each startup attempt fail.
        server.http.createContext("/v8/app/startup", HttpExchange::close);
        try {
            UnityPlayerActivityTest.call(game, "ylInit", null);
            await(() -> logs("s-1") >= 1);
            // The sleep gives the failed request real time to come back. Idling without moving the
            // clock then shows no second attempt yet.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, logs("s-1"));
            // Moving the clock 5 seconds brings another attempt, which still fails, and no login
            // screen opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            await(() -> logs("s-1") >= 2);
            assertNull(shadowOf(game).peekNextStartedActivity());
        } finally {
            server.http.removeContext("/v8/app/startup");
        }
        // With the default handler back, the next attempt succeeds and the login screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
    }

    @Test
    public void registerThenLoginReachesTheGame() throws Exception {
        Activity register = initAndOpenLogin();
        // Registers on tab 1, then logs the same account in on tab 0 of the screen that ylLogin
        // opens.
        TestServer.submit(register, 1, "player1", "pw1");
        await(register::isFinishing);
        UnityPlayerActivityTest.call(game, "ylLogin", null);
        Activity login = TestServer.nextScreen(game).get();
        TestServer.submit(login, 0, "player1", "pw1");
        await(login::isFinishing);

        List<String> messages = gameMessages();
        String last = messages.get(messages.size() - 1);
        assertTrue(last.startsWith("YlKit.GetMsg: OnYLLoginResult|"));
        // The JSON after '|' is the login result.
        JSONObject result = new JSONObject(last.substring(last.indexOf('|') + 1));
        SdkServer.Request answer = server.last("/v8/user/login");
        // The server saw the name under MapUtil's "mem-" prefix.
        assertEquals("player1", answer.fields.get("mem-username"));
        assertEquals("android", result.getString("loginType"));
        // The game gets the same token and mem_id that the SDK keeps for the session.
        assertEquals(InnerSdkManager.getInstance().user.user_token, result.getString("token"));
        assertEquals(InnerSdkManager.getInstance().user.mem_id, result.getString("mem_id"));
        // agentgame is the device id, a semicolon, then a fixed suffix.
        assertEquals(HuoPhoneUtil.getDeviceId() + ";gravity-token-placeholder", result.getString("agentgame"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("login", server.last("/report/tt_report").fields.get("type"));
    }

    @Test
    public void loginScreenRefusesEmptyFieldsAndWrongPasswords() throws Exception {
        Activity login = initAndOpenLogin();
        ViewPager pager = login.findViewById(MResource.getIdByName(login, "id", "huo_vp_login"));
        ViewPagerTabHead tabs = login.findViewById(MResource.getIdByName(login, "id", "huo_tab_head"));
        // The tab head's first child holds one title view per page, and title 1 is the register
        // tab.
        LinearLayout titles = (LinearLayout) tabs.getChildAt(0);
        assertEquals("快速注册", ((TextView) titles.getChildAt(1)).getText().toString());
        // Clicking a title switches the pager and moves the selected state.
        titles.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(titles.getChildAt(1).isSelected());
        assertFalse(titles.getChildAt(0).isSelected());

        TestServer.submit(login, 1, "player2", "right");
        await(login::isFinishing);
        // Counts the messages so far. Reopening the screen adds OnYLInit at index sent, and the
        // failed login adds one at sent + 1: two in all.
        int sent = gameMessages().size();
        login = initAndOpenLogin();
        int requests = server.requests.size();
        // An empty password is refused on the screen itself, with a toast and no request.
        TestServer.submit(login, 0, "player2", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.size());

        // A wrong password reaches the server and is refused there, and the screen stays open.
        TestServer.submit(login, 0, "player2", "wrong");
        await(() -> "登录失败用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        List<String> messages = gameMessages();
        assertEquals(sent + 2, messages.size());
        assertTrue(messages.get(sent + 1).startsWith("YlKit.GetMsg: OnYLLoginResult|{\"loginType\":\"loginFailed\""));
    }

    @Test
    public void logoutEndsTheSessionAndReopensLogin() throws Exception {
        logIn(game, "player3");
        String token = InnerSdkManager.getInstance().user.user_token;
        // Logout sends the session's token, clears the user and starts LoginActivity again.
        UnityPlayerActivityTest.call(game, "ylLogout", null);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(TestServer.nextScreen(game).get() instanceof LoginActivity);
        assertEquals(token, server.last("/v8/user/logout").fields.get("user_token"));
        assertNull(InnerSdkManager.getInstance().user);
    }

    @Test
    public void submitGameDataUploadsTheRoleOnceLoggedIn() throws Exception {
        // Before login, the job fails without a request and logs submitFail:未登录.
        UnityPlayerActivityTest.call(game, "ylSubmitGameData", ROLE);
        await(() -> logs("submitFail:未登录") == 1);

        int requests = server.requests.size();
        // Data with only event set sends no request either.
        UnityPlayerActivityTest.call(game, "ylSubmitGameData", "{\"event\":\"1\"}");
        assertEquals(requests, server.requests.size());

        logIn(game, "player4");
        UnityPlayerActivityTest.call(game, "ylSubmitGameData", ROLE);
        // After login the upload succeeds, and the role reaches uprole under "roleinfo-" keys.
        await(() -> logs("submitSuccess") == 1);
        SdkServer.Request upload = server.last("/v8/user/uprole");
        assertEquals("1", upload.fields.get("roleinfo-event"));
        assertEquals("12", upload.fields.get("roleinfo-role_level"));
        assertEquals("1", upload.fields.get("roleinfo-role_vip"));
        assertEquals("勇者", upload.fields.get("roleinfo-role_name"));
        assertEquals("s1", upload.fields.get("roleinfo-server_id"));
    }

    private long beats() {
        // Counts every heartbeat request the server has recorded so far.
        return server.requests.stream().filter(r -> r.path.endsWith("/v8/app/heartbeat")).count();
    }

    @Test
    public void heartbeatRunsWhileResumedAndLoggedIn() throws Exception {
        // beats is the count before login plus the one beat that logging in adds.
        long beats = beats() + 1;
        logIn(game, "player5");
        // The login's own beat has to arrive before the count goes on.
        await(() -> beats() == beats);
        // Sixty seconds of clock while resumed bring exactly one more beat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> beats() == beats + 1);
        controller.pause();
        // While paused, 120 seconds of clock and a short real wait bring no beat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(200);
        assertEquals(beats + 1, beats());
        // Resuming sends a beat at once, without moving the clock.
        controller.resume();
        await(() -> beats() == beats + 2);
    }
}
