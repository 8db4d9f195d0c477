/*
 * Holds the SDK's session in one shared instance: the game's activity, the registered listeners,
 * the open SDK screens and the pending order. initSDK must come first, since openLogin and openPay
 * start screens from its activity. The login screen reports back through loginSuccess or
 * loginError, and the pay screen through payFinished. Each server call goes through NetworkApi
 * with a BaseServerCallback, so its result reaches the listeners on the main thread. A heartbeat
 * posted on a main-thread handler reports the user online every minute while someone is logged in.
 */
package com.zenrotor.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.ui.LoginActivity;
import com.zenrotor.sdkmaster.ui.PayActivity;
import com.zenrotor.sdkmaster.utils.LogX;

import java.util.ArrayList;
import java.util.List;

/**
 * The game SDK's entry point. Results reach the game through the listeners it registers, on the
 * main thread.
 */
public class YLSDK {
    private static final String TAG = "YLSDK";
    /**
     * 60 000 ms between onlineLog calls.
     */
    private static final long HEARTBEAT_INTERVAL = 60 * 1000;

    private static final YLSDK instance = new YLSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnLoginListener> loginListeners = new ArrayList<>();
    private final List<OnLogoutListener> logoutListeners = new ArrayList<>();
    /**
     * The SDK's own open screens, closed by onDestroy.
     */
    private final List<Activity> screens = new ArrayList<>();
    private Activity activity;
    private int screenOrientation = 2;
    private boolean headlineReport;
    private CustomPayParam payParam;
    private OrderInfo orderInfo;
    private OnPaymentListener payListener;

    /**
     * Each run sends onlineLog and posts itself again 60 s later; when no user is set it returns
     * without posting, which ends the chain.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (InnerSdkManager.getInstance().user == null) {
                return;
            }
            NetworkApi.getInstance().onlineLog().enqueue(logCallback("onlineLog"));
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    public static YLSDK getInstance() {
        return instance;
    }

    /**
     * 1 portrait, 2 landscape: the orientation of the SDK's own screens.
     */
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * The requested orientation for the SDK's screens.
     */
    public int getActivityOrientation() {
        // Only 1 maps to portrait; 2, the default, and any other value give landscape.
        return screenOrientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void addLoginListener(OnLoginListener listener) {
        // Uses equals, so registering the same listener twice adds it once.
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void addLogoutListener(OnLogoutListener listener) {
        if (!logoutListeners.contains(listener)) {
            logoutListeners.add(listener);
        }
    }

    /**
     * Sends startUp with the number of opens, counted once for each activity that inits and kept
     * across launches.
     */
    public void initSDK(Activity activity, final OnInitSdkListener listener) {
        SPUtils sp = SPUtils.getInstance("yl_sdk");
        if (this.activity != activity) {
            // Counts an open only when a different activity inits. A first init stores 0+1=1, a
            // repeat from the same activity keeps 1, and after onDestroy clears the activity the
            // next init stores 2.
            sp.put("open_cnt", sp.getInt("open_cnt", 0) + 1, true);
        }
        this.activity = activity;
        // The default of 1 is used only if no count was stored. On success the listener gets "200"
        // and the server's msg; on error it gets the code as text.
        NetworkApi.getInstance().startUp(sp.getInt("open_cnt", 1)).enqueue(new BaseServerCallback<ZenroTorStartUp>() {
            @Override
            public void onSuccess(ZenroTorStartUp data, String msg) {
                listener.initSuccess("200", msg);
            }

            @Override
            public void onError(int code, String msg) {
                listener.initError(String.valueOf(code), msg);
            }
        });
    }

    /**
     * Turns on the headline conversion reports of logins and paid orders.
     */
    public void initHeadlineSDK(Activity activity, String appId, String channel, boolean debug) {
        LogX.i(TAG, "initHeadlineSDK " + appId + " " + channel);
        // Only the flag is kept; it gates the ttReport calls in loginSuccess and payFinished.
        headlineReport = true;
    }

    public void openLogin() {
        // Does nothing before initSDK or after onDestroy, when activity is null.
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Called by the login screen with the server's user.
     */
    public void loginSuccess(User user) {
        // The user is stored before the listeners run and before onResume, since the heartbeat
        // returns at once while user is null.
        InnerSdkManager.getInstance().user = user;
        LogincallBack callBack = new LogincallBack();
        callBack.mem_id = user.mem_id;
        callBack.user_token = user.user_token;
        callBack.uuid = user.uuid;
        // Iterates over a copy, so a listener that adds listeners during the call doesn't break
        // the loop.
        for (OnLoginListener listener : new ArrayList<>(loginListeners)) {
            listener.loginSuccess(callBack);
        }
        if (headlineReport) {
            NetworkApi.getInstance().ttReport(user.mem_id, "login", "", 0).enqueue(logCallback("ttReport"));
        }
        onResume();
    }

    public void loginError(int code, String msg) {
        for (OnLoginListener listener : new ArrayList<>(loginListeners)) {
            listener.loginError(new LoginErrorMsg(code, msg));
        }
    }

    public void logout() {
        NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {
            @Override
            public void onSuccess(Notice data, String msg) {
                // Only a successful server logout clears the user and stops the heartbeat; on
                // error both stay as they were.
                InnerSdkManager.getInstance().user = null;
                onPause();
                for (OnLogoutListener listener : new ArrayList<>(logoutListeners)) {
                    listener.logoutSuccess(200, msg, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                for (OnLogoutListener listener : new ArrayList<>(logoutListeners)) {
                    listener.logoutError(code, msg, "");
                }
            }
        });
    }

    public void uploadRole(RoleInfo role, final SubmitRoleInfoCallBack callBack) {
        NetworkApi.getInstance().upRole(role).enqueue(new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                callBack.submitSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callBack.submitFail(msg);
            }
        });
    }

    /**
     * Places the order, then opens the pay screen, which ends in payFinished.
     */
    public void openPay(final CustomPayParam param, final OnPaymentListener listener) {
        // The order state is stored only after preorder succeeds; a failed preorder reports to
        // this listener and leaves any earlier pending order as it was. A later successful openPay
        // replaces the pending listener.
        NetworkApi.getInstance().preorder(new Order(param), param.getRole()).enqueue(new BaseServerCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data, String msg) {
                payParam = param;
                orderInfo = data;
                payListener = listener;
                // Uses the activity from initSDK; the pay screen gets the server's order id and
                // pay token plus the product name and price.
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra(PayActivity.EXTRA_ORDER_ID, data.order_id);
                intent.putExtra(PayActivity.EXTRA_PAY_TOKEN, data.pay_token);
                intent.putExtra(PayActivity.EXTRA_PRODUCT_NAME, param.getProduct_name());
                intent.putExtra(PayActivity.EXTRA_PRICE, param.getProduct_price());
                activity.startActivity(intent);
            }

            @Override
            public void onError(int code, String msg) {
                listener.paymentError(new PaymentErrorMsg(code, msg));
            }
        });
    }

    /**
     * Called once by the pay screen with the order's outcome.
     */
    public void payFinished(boolean paid, int code, String msg) {
        OnPaymentListener listener = payListener;
        // Clearing the listener first makes delivery happen once: a second call finds null and
        // returns.
        payListener = null;
        if (listener == null) {
            return;
        }
        if (!paid) {
            listener.paymentError(new PaymentErrorMsg(code, msg));
            return;
        }
        PaymentCallbackInfo info = new PaymentCallbackInfo();
        info.order_id = orderInfo.order_id;
        // money is the price the game passed in, so 6 becomes 6.0; it is not an amount from the
        // server.
        info.money = payParam.getProduct_price();
        info.msg = msg;
        listener.paymentSuccess(info);
        User user = InnerSdkManager.getInstance().user;
        // The pay report needs both initHeadlineSDK and a logged-in user.
        if (headlineReport && user != null) {
            NetworkApi.getInstance().ttReport(user.mem_id, "pay", info.order_id, info.money).enqueue(logCallback("ttReport"));
        }
    }

    public void showExitDialog(Activity activity, String message, final OnDialogListener listener) {
        // Not cancelable, so only 确定 or 取消 closes it, calling onConfirm or onCancel.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public void addScreen(Activity screen) {
        screens.add(screen);
    }

    public void removeScreen(Activity screen) {
        screens.remove(screen);
    }

    /**
     * Starts the online heartbeat while a user is logged in.
     */
    public void onResume() {
        // Removing first keeps a single heartbeat chain when onResume is called again; run() then
        // reports at once rather than after a minute.
        handler.removeCallbacks(heartbeat);
        heartbeat.run();
    }

    public void onPause() {
        handler.removeCallbacks(heartbeat);
    }

    /**
     * Stops the heartbeat, finishes every SDK screen and drops the listeners and the activity; the
     * user and any pending order are kept.
     */
    public void onDestroy() {
        onPause();
        // Walks a copy, since finishing screens leads to removeScreen on this list.
        for (Activity screen : new ArrayList<>(screens)) {
            screen.finish();
        }
        loginListeners.clear();
        logoutListeners.clear();
        activity = null;
    }

    /**
     * Shared callback for reports whose result nobody waits on: it only logs success, or the code
     * and message.
     */
    private static BaseServerCallback logCallback(final String name) {
        return new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                LogX.d(TAG, name + " ok");
            }

            @Override
            public void onError(int code, String msg) {
                LogX.e(TAG, name + " fail code=" + code + " msg=" + msg);
            }
        };
    }
}
