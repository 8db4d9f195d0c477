/*
 * Runs one whole game session against UnityPlayerActivity under Robolectric, acting as the engine:
 * ylInit, a registration, ylLogin with a login, ylSubmitGameData, ylPay, two ad calls, ylLogout
 * and ylQuitGame. engine issues each call, then idle pumps the main looper and prints each new log
 * line tagged Unity as a message sent back to the game. All idle calls share the printed counter,
 * so each message prints once. The SDK screens that TestServer hands over are driven directly: the
 * login form is submitted and the pay screen's first row is clicked.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zenrotor.sdkmaster.utils.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.SdkServer;
import standin.TestServer;

/**
 * Starts the program: the SDK server stand-in, then UnityPlayerActivity under Robolectric. It plays
 * the game engine's part, calling the activity's yl* entry points as the game does, and prints each
 * message that the activity sends to the engine. An example, not a test:
 * mvn test -Dtest=LaunchGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
    /**
     * How many Unity-tagged log lines have been printed so far, used as an index into ShadowLog's
     * list.
     */
    private int printed;

    @Test
    public void play() throws Exception {
        SdkServer server = TestServer.get();
        // setup() takes the activity through create, start and resume before any engine call.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        System.out.println("launched, showing " + game.mUnityPlayer.getClass().getSimpleName());

        engine(game, "ylInit");
        // Page 1 is the login screen's register page; the later submit uses page 0 to log in with
        // the same account.
        submit(nextScreen(game), "player1", "pw1", 1);
        engine(game, "ylLogin");
        submit(nextScreen(game), "player1", "pw1", 0);
        engine(game, "ylSubmitGameData", "{\"event\":\"1\",\"server_id\":\"s1\",\"server_name\":\"一区\","
                + "\"role_id\":\"r1\",\"role_name\":\"勇者\",\"role_level\":\"10\",\"vip\":\"\"}");
        engine(game, "ylPay", "{\"productId\":\"p1\",\"productName\":\"60钻石\",\"productDesc\":\"钻石\",\"price\":6,"
                + "\"orderID\":\"cp-1\",\"extension\":\"ext\",\"serverId\":\"s1\",\"serverName\":\"一区\","
                + "\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"10\",\"vip\":\"1\"}");
        Activity pay = nextScreen(game);
        View row = waitForRow(pay);
        // Picks the first pay type, then waits up to 10 s until the pay screen is finishing.
        row.performClick();
        idle(pay::isFinishing);
        engine(game, "ylPreloadAD", "{\"extra\":\"e1\"}");
        engine(game, "ylShowAd", "{\"extra\":\"e1\"}");
        engine(game, "ylLogout");
        nextScreen(game);
        engine(game, "ylQuitGame");
        System.out.println("finishing: " + game.isFinishing());
        controller.pause().stop().destroy();
        server.stop();
    }

    private void engine(UnityPlayerActivity game, String method, String... args) throws Exception {
        System.out.println("engine -> " + method + (args.length > 0 ? " " + args[0] : ""));
        // With no argument the call gets null rather than an empty string.
        UnityPlayerActivityTest.call(game, method, args.length == 0 ? null : args[0]);
        long end = System.currentTimeMillis() + 1500;
        // The stop condition is only the clock, so every engine call idles a full 1.5 s whether or
        // not the game got an answer.
        idle(() -> System.currentTimeMillis() > end);
    }

    /**
     * Runs at least one pass even if until already holds. Each pass drains the main looper, sleeps
     * 10 ms so background work such as network replies can land, and prints new messages. It stops
     * when until holds or after 10 s, and a timeout raises no error.
     */
    private void idle(java.util.function.BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
            for (; printed < sent.size(); printed++) {
                System.out.println("game <- " + sent.get(printed).msg);
            }
        } while (!until.getAsBoolean() && System.currentTimeMillis() < end);
        // Prints the latest toast and resets it, so the next idle doesn't print it again.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private Activity nextScreen(Activity game) throws Exception {
        Activity screen = TestServer.nextScreen(game).get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        return screen;
    }

    private void submit(Activity login, String user, String password, int page) throws InterruptedException {
        System.out.println("login screen: " + (page == 0 ? "登录 " : "注册 ") + user);
        TestServer.submit(login, page, user, password);
        idle(login::isFinishing);
    }

    private View waitForRow(Activity pay) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = pay.findViewById(MResource.getIdByName(pay, "id", "huo_rv_pay"));
        idle(() -> list.getChildCount() > 0);
        // Lays the list out at 1000x1000 so the first row has a size and a place before it is
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        System.out.println("pay screen: " + list.getAdapter().getItemCount() + " pay types");
        return list.getChildAt(0);
    }
}
