package standin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkmaster.utils.MResource;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: one SDK server stand-in for the run, main-looper waits and the game's messages. */
public final class TestServer {
    private static SdkServer server;

    private TestServer() {
    }

    /** The run's server; the SDK's settings point at it before NetworkApi is first built. */
    public static synchronized SdkServer get() throws IOException {
        if (server == null) {
            server = SdkServer.start(0);
        }
        SdkNativeConstant.server = server.url();
        SdkNativeConstant.path = "/";
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the game has received: UnityPlayer.UnitySendMessage's log lines. */
    public static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Builds and shows the activity that `from` started last. */
    public static ActivityController<? extends Activity> nextScreen(Activity from) throws ClassNotFoundException {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Fills a page of the login screen (0 login, 1 register) and presses its button. */
    public static void submit(Activity login, int page, String user, String password) {
        ViewPager pager = login.findViewById(MResource.getIdByName(login, "id", "huo_vp_login"));
        pager.setCurrentItem(page);
        View shown = pager.getChildAt(page);
        ((EditText) shown.findViewById(MResource.getIdByName(login, "id", "huo_et_account"))).setText(user);
        ((EditText) shown.findViewById(MResource.getIdByName(login, "id", "huo_et_pwd"))).setText(password);
        shown.findViewById(MResource.getIdByName(login, "id", "huo_btn_submit")).performClick();
    }
}
