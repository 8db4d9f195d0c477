/*
 * Pays through the game's ylPay under Robolectric. Each test logs a new user in, opens the pay
 * screen, waits for its pay-way list and lays it out, then pays unpaid, pays paid or closes the
 * screen. Checks read the fields the test server recorded per request path and the result messages
 * the game received. A test that needs a different answer installs its own handler and removes it
 * afterwards.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestServer.await;
import static standin.TestServer.gameMessages;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.SdkServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The order the game sends. Its price of 6 reaches the preorder as "6.0", and the empty
     * roleLevel and vip arrive as "1".
     */
    private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"60钻石\",\"productDesc\":\"钻石\","
            + "\"price\":6,\"orderID\":\"cp-1\",\"extension\":\"ext\",\"serverId\":\"s1\",\"serverName\":\"一区\","
            + "\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"\",\"vip\":\"\"}";

    private SdkServer server;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;
    private ActivityController<? extends Activity> payScreen;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        // nanoTime gives each setUp a name not used before, so registering it succeeds.
        SdkJobsTest.logIn(game, "payer" + System.nanoTime());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Clears the logged-in user so the next test starts without a session.
        InnerSdkManager.getInstance().user = null;
    }

    private RecyclerView openPayScreen() throws Exception {
        UnityPlayerActivityTest.call(game, "ylPay", PAY);
        // ylPay starts the pay screen asynchronously, so this waits for it.
        await(() -> org.robolectric.Shadows.shadowOf(game).peekNextStartedActivity() != null);
        payScreen = TestServer.nextScreen(game);
        Activity pay = payScreen.get();
        RecyclerView list = pay.findViewById(MResource.getIdByName(pay, "id", "huo_rv_pay"));
        // The adapter is set only once the pay page answer arrives.
        await(() -> list.getAdapter() != null);
        // Measuring and laying the list out at 800 by 800 makes the RecyclerView create its rows,
        // so getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        return list;
    }

    private static TextView text(View row, String id) {
        return row.findViewById(MResource.getIdByName(row.getContext(), "id", id));
    }

    @Test
    public void payEndsUnpaidWithTheBillingStandIn() throws Exception {
        RecyclerView list = openPayScreen();
        // Keys carry MapUtil's lower-case class prefixes, such as "order-" and "roleinfo-".
        Map<String, String> order = server.last("/v8/cpay/preorder").fields;
        assertEquals("p1", order.get("order-product_id"));
        assertEquals("6.0", order.get("order-product_price"));
        assertEquals("勇者", order.get("roleinfo-role_name"));
        assertEquals("1", order.get("roleinfo-role_level"));
        assertEquals("1", order.get("roleinfo-role_vip"));

        // The server offers two pay ways, listed in its order.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("支付宝", text(first, "huo_tv_pay_name").getText().toString());
        assertEquals("支付宝支付立减1元", text(first, "huo_tv_pay_zekou").getText().toString());
        assertEquals("微信支付", text(list.getChildAt(1), "huo_tv_pay_name").getText().toString());
        ImageView icon = first.findViewById(MResource.getIdByName(game, "id", "huo_iv_pay"));
        // The icon may arrive later than the row, so this waits for it.
        await(() -> icon.getDrawable() != null);

        // Paying with the first way sends its payway. The default order query answers unpaid, so
        // the game gets status false, the toast shows and the screen finishes.
        first.performClick();
        await(() -> gameMessages().contains("YlKit.GetMsg: OnYLPayResult|{\"cpOrderID\":\"cp-1\",\"status\":\"false\"}"));
        assertEquals("alipay", server.last("/v8/cpay/postlt").fields.get("payway"));
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(((Activity) list.getContext()).isFinishing());

        // An order with only productId then sends no request at all.
        int requests = server.requests.size();
        UnityPlayerActivityTest.call(game, "ylPay", "{\"productId\":\"p1\"}");
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void payReportsAPaidOrder() throws Exception {
        // A paying server lives here alone: its order query answers paid.
        server.http.createContext("/v8/order/query", exchange -> {
            byte[] body = new Gson().toJson(SdkServer.result(200, "支付成功", Map.of("status", 2)))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            // Paying with the second way ends with status true.
            openPayScreen().getChildAt(1).performClick();
            await(() -> gameMessages().contains("YlKit.GetMsg: OnYLPayResult|{\"cpOrderID\":\"cp-1\",\"status\":\"true\"}"));
        } finally {
            server.http.removeContext("/v8/order/query");
        }
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // The pay report can arrive after the result message, so this waits for its type before
        // reading money: "6.0" for a price of 6.
        await(() -> server.last("/report/tt_report").fields.get("type").equals("pay"));
        assertEquals("6.0", server.last("/report/tt_report").fields.get("money"));
    }

    @Test
    public void closingThePayScreenReportsUnpaid() throws Exception {
        openPayScreen();
        // Destroying the screen before any way is chosen makes onDestroy report the order unpaid.
        payScreen.pause().stop().destroy();
        await(() -> gameMessages().contains("YlKit.GetMsg: OnYLPayResult|{\"cpOrderID\":\"cp-1\",\"status\":\"false\"}"));
    }
}
