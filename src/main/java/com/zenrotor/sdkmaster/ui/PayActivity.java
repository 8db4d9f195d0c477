/*
 * Shows the order's product name and price, fetches the pay ways for the order and lists them; a
 * tap on a way submits it, then queries the order. orderId and payToken are read from the intent
 * in onCreate and go with all three requests. A failed request, the query's answer and onDestroy
 * all end in report, and the reported flag lets only the first of them through. Callbacks that
 * arrive after that are ignored.
 */
package com.zenrotor.sdkmaster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.PayAdapter;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.PayType;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.utils.MResource;
import com.zenrotor.sdkmaster.utils.MetricUtil;

import java.util.List;

/**
 * The SDK's pay screen for one placed order. It reports the outcome to YLSDK once, then closes;
 * closing it before that reports an unpaid order.
 */
public class PayActivity extends Activity {
    /**
     * Intent extra keys. The price is read as a float and is 0 when absent; the string extras are
     * null when absent.
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_PAY_TOKEN = "pay_token";
    public static final String EXTRA_PRODUCT_NAME = "product_name";
    public static final String EXTRA_PRICE = "price";

    private String orderId;
    private String payToken;
    /**
     * Set by the first report call. Later calls return early, including the one onDestroy makes
     * after finish.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(YLSDK.getInstance().getActivityOrientation());
        setContentView(MResource.getIdByName(this, "layout", "huo_activity_pay"));
        MetricUtil.setWindowDisplayMode(this, 300, 0.9f, 0.9f, 0);
        // Registered with YLSDK here and removed again in onDestroy.
        YLSDK.getInstance().addScreen(this);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        payToken = getIntent().getStringExtra(EXTRA_PAY_TOKEN);
        final float price = getIntent().getFloatExtra(EXTRA_PRICE, 0);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "huo_tv_product_name")))
                .setText(getIntent().getStringExtra(EXTRA_PRODUCT_NAME));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "huo_tv_product_price"))).setText(price + "元");
        final RecyclerView recyclerView = findViewById(MResource.getIdByName(this, "id", "huo_rv_pay"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        NetworkApi.getInstance().payPage(orderId, payToken).enqueue(new BaseServerCallback<PayPageResultBean>() {
            @Override
            public void onSuccess(PayPageResultBean data, String msg) {
                // Stored on the shared InnerSdkManager before the list is built, so it is in place
                // by the time any way can be tapped.
                InnerSdkManager.getInstance().zfbData = data.zfb_data;
                final List<PayType> payTypes = data.payway;
                PayAdapter adapter = new PayAdapter(PayActivity.this, recyclerView.getWidth(), 0, payTypes, price);
                adapter.setListener(new PayAdapter.IPayChoiceListener() {
                    @Override
                    public void click(int position) {
                        // position indexes the same payway list the adapter was built from, so the
                        // tapped row maps to its PayType.
                        pay(payTypes.get(position));
                    }
                });
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError(int code, String msg) {
                // Without pay ways there is nothing to choose, so a failed page request ends the
                // screen as unpaid, with the server's code.
                report(false, code, msg);
            }
        });
    }

    private void pay(PayType payType) {
        // Submits the chosen way. The order is queried only if this succeeds.
        NetworkApi.getInstance().payPageResult(orderId, payToken, payType.getWay(), false, "")
                .enqueue(new BaseServerCallback<FinalPayPageResultBean>() {
                    @Override
                    public void onSuccess(FinalPayPageResultBean data, String msg) {
                        NetworkApi.getInstance().queryOrder(orderId).enqueue(new BaseServerCallback<QueryOrder>() {
                            @Override
                            public void onSuccess(QueryOrder data, String msg) {
                                // Paid only when the status equals QueryOrder.PAID. Any other
                                // status reports unpaid, with code 200 and the server's message.
                                report(data.status == QueryOrder.PAID, 200, msg);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                report(false, code, msg);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        report(false, code, msg);
                    }
                });
    }

    private void report(boolean paid, int code, String msg) {
        // Guards against a second outcome, because finish() below leads to onDestroy, which calls
        // report again.
        if (reported) {
            return;
        }
        reported = true;
        YLSDK.getInstance().payFinished(paid, code, msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy. If no outcome has been reported yet, the user left, and the order
        // is reported unpaid with code -1.
        YLSDK.getInstance().removeScreen(this);
        report(false, -1, "支付已取消");
        super.onDestroy();
    }
}
