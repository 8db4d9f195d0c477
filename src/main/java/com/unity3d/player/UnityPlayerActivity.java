/*
 * Hosts the Unity player view in an Android activity and connects it to the YLSDK account, payment
 * and reward-ad services. Lifecycle, input, memory and configuration callbacks are forwarded to
 * mUnityPlayer. The public yl* methods take JSON strings, turn them into SDK models and start the
 * matching SDK call. Listener callbacks build JSON results and send them to Unity as one
 * "event|payload" string through UnitySendMessageAction. The ad manager is initialised, and its
 * show-error listener registered, only inside ylPreloadAD, so the fallback-ad path exists only
 * after that init succeeds.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnGMAdLoadRewardListener;
import com.zenrotor.gamesdk.listener.OnGMAdRewardListener;
import com.zenrotor.gamesdk.listener.OnGMAdShowErrorListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.listener.TTInitCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkjar.util.HuoPhoneUtil;
import com.zenrotor.sdkmaster.gromore.GMAdManagerHolder;
import com.zenrotor.sdkmaster.gromore.GroMoreADManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.utils.Untils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Unity lifecycle callbacks and the SDK's init, login, logout and reward-ad
 * listener interfaces. initSDK passes this activity as the init, login and logout listener.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents , OnInitSdkListener, OnLoginListener, OnLogoutListener, OnGMAdRewardListener {
    /**
     * Created in onCreate. Every lifecycle and input forward below dereferences it, so they assume
     * onCreate has run.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Fetched as the SDK singleton in onCreate and cleared in onDestroy. The null checks in the
     * pause/resume forwards and in the init retry use that clearing to stop work after destroy.
     */
    private YLSDK sdkManager;
    private String TAG;
    /**
     * These defaults are returned by getStringResource when the matching string resource is
     * missing or blank.
     */
    private String Gromore_AppId;
    private String Gromore_SlotId;
    private String TT_APPID;
    private String TT_CHANNEL;
    /**
     * The extra from the latest ylShowAd. adPlayFallbackResult echoes it back so Unity can tell
     * which request the fallback reward belongs to.
     */
    private String mExtra;
    private String GRAVITY_ACCESS_TOKEN;

    /**
     * The fallback dialog currently open, or null. onClosed and onDestroy clear it. While it is
     * showing, repeated show errors do not open a second dialog.
     */
    private YLFallbackAdDialog fallbackAdDialog;
    /**
     * Countdown in seconds, passed to YLFallbackAdDialog.show.
     */
    private static final int FALLBACK_AD_COUNTDOWN_SECOND = 30;
    private static final long INIT_RETRY_DELAY_MILLIS = 5000;

    /**
     * Set by the ad manager's init callbacks in ylPreloadAD.
     */
    private boolean isAdInitialized;

    public UnityPlayerActivity() {
        this.TAG = "UnityPlayerActivity";
        this.Gromore_AppId = "YOUR_GROMORE_APP_ID";
        this.Gromore_SlotId = "YOUR_GROMORE_SLOT_ID";
        this.TT_APPID = "YOUR_TT_APP_ID";
        this.TT_CHANNEL = "YOUR_TT_CHANNEL";
        this.mExtra = "";
        this.GRAVITY_ACCESS_TOKEN = "YOUR_GRAVITY_ACCESS_TOKEN";
        this.isAdInitialized = false;
    }

    // Reads a non-blank string resource by name, falling back to the given default.
    private String getStringResource(String name, String defaultValue) {
        String value;
        try {
            // getIdentifier returns 0 when no string resource with that name exists in this
            // package, and that sends the call to the default.
            int identifier = getResources().getIdentifier(name, "string", getPackageName());
            if (!(identifier == 0 || (value = getString(identifier)) == null)) {
                // A whitespace-only value counts as absent. For example, "  " gives defaultValue,
                // while " abc " gives "abc".
                if (value.trim().length() > 0) {
                    return value.trim();
                }
            }
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }

    protected void onCreate(Bundle bundle) {
        // The window feature must be requested before setContentView adds the content below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        this.sdkManager = YLSDK.getInstance();
        // The "unity" extra goes through updateUnityCommandLineArguments and is written back
        // before the UnityPlayer is created, so a subclass can change it first.
        getIntent().putExtra("unity", updateUnityCommandLineArguments(getIntent().getStringExtra("unity")));
        this.mUnityPlayer = new UnityPlayer(this, this);
        setContentView(this.mUnityPlayer);
        // Gives the player focus so key events reach it.
        this.mUnityPlayer.requestFocus();
        // Starts crash reporting for the whole application, with the debug flag set to false.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
    private static void checkUpdate(Context context, String str, boolean z) {
        if (StringUtils.isEmpty(str)) {
            return;
        }
    }

    public void onUnityPlayerUnloaded() {
        // The task goes to the background instead of finishing, so the activity stays alive after
        // Unity unloads.
        moveTaskToBack(true);
    }

    public void onUnityPlayerQuitted() {
    }

    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent, not the one that first
        // launched the activity.
        setIntent(intent);
        this.mUnityPlayer.newIntent(intent);
    }

    protected void onDestroy() {
        // The fallback dialog is dismissed first, while the activity window still exists.
        if (this.fallbackAdDialog != null) {
            this.fallbackAdDialog.safeDismiss();
            this.fallbackAdDialog = null;
        }
        this.mUnityPlayer.destroy();
        super.onDestroy();
        GroMoreADManager.getInstance().destroy();
        // Clearing sdkManager also stops any init retry that initError has already posted.
        if (this.sdkManager != null) {
            this.sdkManager.onDestroy();
            this.sdkManager = null;
        }
    }

    protected void onStop() {
        super.onStop();
        this.mUnityPlayer.onStop();
    }

    protected void onStart() {
        super.onStart();
        this.mUnityPlayer.onStart();
    }

    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.onPause();
        if (this.sdkManager != null) {
            this.sdkManager.onPause();
        }
    }

    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.onResume();
        Log.d("onResume", "sdkManager onResume");
        if (this.sdkManager != null) {
            this.sdkManager.onResume();
        }
    }

    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded. The other trim levels are ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.mUnityPlayer.configurationChanged(configuration);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // ACTION_MULTIPLE key events go straight to the player. Other key events go through normal
        // dispatch, which reaches the onKeyDown and onKeyUp overrides below.
        return keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE ? this.mUnityPlayer.injectEvent(keyEvent) : super.dispatchKeyEvent(keyEvent);
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The player's return value decides whether the key counts as consumed.
        return this.mUnityPlayer.onKeyUp(keyCode, keyEvent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return this.mUnityPlayer.onKeyDown(keyCode, keyEvent);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.mUnityPlayer.onTouchEvent(motionEvent);
    }

    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return this.mUnityPlayer.onGenericMotionEvent(motionEvent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the SDK's exit confirmation. Only a confirm
        // closes the activity.
        exitAPP("确定要退出游戏吗？");
    }

    private void exitAPP(String message) {
        this.sdkManager.showExitDialog(this, message, new OnDialogListener() {
            // Cancel does nothing, so the game keeps running.
            public void onCancel() {
            }

            public void onConfirm() {
                UnityPlayerActivity.this.finish();
            }
        });
    }

    public void ylInit() {
        Log.d(this.TAG, "YlInit:");
        // initSDK only starts the SDK's init. The version info below goes to Unity at once,
        // without waiting for initSuccess or initError.
        initSDK();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("versionCode", Untils.getVersionCode(this));
            jSONObject.put("versionName", Untils.getVersionName(this));
        } catch (JSONException e) {
            // put throws only for invalid values such as NaN, so this rethrow turns that checked
            // exception into an unchecked one.
            throw new RuntimeException(e);
        }
        // Unity receives, for example, OnYLInit|{"versionCode":12,"versionName":"1.2"}.
        UnitySendMessageAction("OnYLInit", jSONObject.toString());
    }

    public void ylLogin() {
        Log.d(this.TAG, "ylLogin:");
        if (this.sdkManager != null) {
            this.sdkManager.openLogin();
        }
    }

    public void ylPay(String payData) {
        try {
            final CustomPayParam customPayParam = new CustomPayParam();
            JSONObject jSONObject = new JSONObject(payData);
            // Every key read with getString/getDouble is required. A missing one throws
            // JSONException, which the catch at the end only logs, so no payment starts and Unity
            // gets no OnYLPayResult.
            customPayParam.setProduct_id(jSONObject.getString("productId"));
            customPayParam.setProduct_name(jSONObject.getString("productName"));
            customPayParam.setProduct_desc(jSONObject.getString("productDesc"));
            customPayParam.setProduct_price((float) jSONObject.getDouble("price"));
            customPayParam.setCp_order_id(jSONObject.getString("orderID"));
            customPayParam.setExt(jSONObject.getString("extension"));
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setServer_id(jSONObject.getString("serverId"));
            roleInfo.setServer_name(jSONObject.getString("serverName"));
            roleInfo.setRole_id(jSONObject.getString("roleId"));
            roleInfo.setRole_name(jSONObject.getString("roleName"));
            String roleLevel = jSONObject.getString("roleLevel");
            String vip = jSONObject.getString("vip");
            // An empty roleLevel or vip becomes 1. A non-numeric value makes parseInt throw
            // NumberFormatException, which the JSONException catch does not handle.
            if (roleLevel.equals("")) {
                roleLevel = "1";
            }
            if (vip.equals("")) {
                vip = "1";
            }
            roleInfo.setRole_level(Integer.parseInt(roleLevel));
            roleInfo.setRole_vip(Integer.parseInt(vip));
            customPayParam.setRole(roleInfo);
            // customPayParam is final so both callbacks can report its order id. For example, a
            // success sends OnYLPayResult|{"cpOrderID":"A1","status":"true"}, with status as a
            // string.
            this.sdkManager.openPay(customPayParam, new OnPaymentListener() {
                public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                    Toast.makeText(UnityPlayerActivity.this, "充值成功", Toast.LENGTH_LONG).show();
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("cpOrderID", customPayParam.getCp_order_id());
                        jSONObject.put("status", "true");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    UnityPlayerActivity.this.UnitySendMessageAction("OnYLPayResult", jSONObject.toString());
                }

                public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("cpOrderID", customPayParam.getCp_order_id());
                        jSONObject.put("status", "false");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    UnityPlayerActivity.this.UnitySendMessageAction("OnYLPayResult", jSONObject.toString());
                    // The SDK's error message is shown only after Unity has been told about the
                    // failure.
                    Toast.makeText(UnityPlayerActivity.this, paymentErrorMsg.msg, Toast.LENGTH_LONG).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void ylSubmitGameData(String gameData) {
        try {
            JSONObject jSONObject = new JSONObject(gameData);
            RoleInfo roleInfo = new RoleInfo();
            // Keys here are snake_case, unlike ylPay's camelCase. An empty event, role_level or
            // vip defaults to 1.
            String event = jSONObject.getString("event");
            if (event.equals("")) {
                event = "1";
            }
            roleInfo.setEvent(Integer.parseInt(event));
            roleInfo.setServer_id(jSONObject.getString("server_id"));
            roleInfo.setServer_name(jSONObject.getString("server_name"));
            roleInfo.setRole_id(jSONObject.getString("role_id"));
            roleInfo.setRole_name(jSONObject.getString("role_name"));
            String roleLevel = jSONObject.getString("role_level");
            String vip = jSONObject.getString("vip");
            if (roleLevel.equals("")) {
                roleLevel = "1";
            }
            if (vip.equals("")) {
                vip = "1";
            }
            roleInfo.setRole_level(Integer.parseInt(roleLevel));
            roleInfo.setRole_vip(Integer.parseInt(vip));
            // The upload result is only logged. Unity gets no event for it.
            this.sdkManager.uploadRole(roleInfo, new SubmitRoleInfoCallBack() {
                public void submitSuccess() {
                    Log.d(UnityPlayerActivity.this.TAG, "submitSuccess");
                }

                public void submitFail(String msg) {
                    Log.d(UnityPlayerActivity.this.TAG, "submitFail:" + msg);
                }
            });
        } catch (Exception unused) {
        }
    }

    public void ylPreloadAD(String adData) {
        final String extra;
        try {
            // A missing "extra" throws RuntimeException on the calling thread before anything is
            // queued.
            extra = new JSONObject(adData).getString("extra");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        runOnUiThread(new Runnable() {
            public void run() {
                // The ad manager is initialised on the UI thread. The app id comes from the
                // gromore_app_id resource or the default.
                GMAdManagerHolder.init(UnityPlayerActivity.this, UnityPlayerActivity.this.getStringResource("gromore_app_id", UnityPlayerActivity.this.Gromore_AppId), false, new TTInitCallBack() {
                    public void initSuccess() {
                        UnityPlayerActivity.this.isAdInitialized = true;
                        // Loading starts only after init succeeds. If init fails, nothing is
                        // loaded and no listener is set.
                        UnityPlayerActivity.this.loadAd(extra, extra);
                    }

                    public void initFail(int code, String msg) {
                        UnityPlayerActivity.this.isAdInitialized = false;
                    }
                });
            }
        });
    }

    private void loadAd(String extra, String str2) {
        // Turns on auto-loading in the shared ad manager before registering the listeners below.
        GroMoreADManager.getInstance().isAutoLoadAd = true;
        GroMoreADManager.getInstance().setOnGMAdShowErrorListener(new OnGMAdShowErrorListener() {
            public boolean onShowError(int code, String msg) {
                Log.d(UnityPlayerActivity.this.TAG, "onShowError: code=" + code + " msg=" + msg);
                // Only these error codes switch to the built-in fallback ad
                if (code == 20001 || code == 20005) {
                    // The result passed back is showFallbackAd's result: true when a fallback
                    // dialog is showing or was just opened, false otherwise. Every other code
                    // returns false.
                    return UnityPlayerActivity.this.showFallbackAd();
                }
                return false;
            }
        });
        // The slot id comes from the gromore_slot_id resource or the default. The load callbacks
        // below only log, so Unity is not told whether loading worked.
        GroMoreADManager.getInstance().loadAdWithCallback(this, getStringResource("gromore_slot_id", this.Gromore_SlotId), extra, new OnGMAdLoadRewardListener() {
            public void onError(int code, String msg) {
                Log.d("loadAdWithCallback", "onError:" + code + " error: " + msg);
            }

            public void onRewardVideoAdLoad() {
                Log.d("loadAdWithCallback", "onRewardVideoAdLoad:");
            }

            public void onRewardVideoCached() {
                Log.d("loadAdWithCallback", "onRewardVideoCached:");
            }
        });
    }

    public void ylShowAd(String adData) {
        Log.d(this.TAG, "ylShowAd: adData=" + adData);
        try {
            // mExtra is stored before the show so a fallback reward can echo it back. If the JSON
            // is bad, the exception is thrown before the assignment and the old mExtra stays.
            this.mExtra = new JSONObject(adData).getString("extra");
            // The Runnable gets a final copy because it runs later on the UI thread, and by then
            // mExtra may have been replaced.
            final String extra = this.mExtra;
            runOnUiThread(new Runnable() {
                public void run() {
                    GroMoreADManager.getInstance().showRewardAd(UnityPlayerActivity.this, extra);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean showFallbackAd() {
        // A finishing or destroyed activity cannot host a dialog, so false is returned.
        if (isFinishing() || isDestroyed()) {
            Log.e(this.TAG, "showFallbackAd: Activity 已销毁");
            return false;
        } else if (this.fallbackAdDialog != null && this.fallbackAdDialog.isShowing()) {
            Log.d(this.TAG, "showFallbackAd: 兜底广告已在展示中，忽略重复调用");
            // Returns true without opening a second dialog while one is already showing.
            return true;
        } else {
            YLFallbackAdDialog dialog = YLFallbackAdDialog.show(this, FALLBACK_AD_COUNTDOWN_SECOND, new YLFallbackAdDialog.Callback() {
                public void onRewardEarned() {
                    Log.d(UnityPlayerActivity.this.TAG, "兜底广告观看完成，通知发货");
                    // A completed fallback view is reported as OnYLAdPlayFallbackResult with
                    // status "true" and the stored extra.
                    UnityPlayerActivity.this.adPlayFallbackResult("true");
                }

                public void onClosed(boolean rewarded) {
                    // Clearing the field here lets a later show error open a new dialog.
                    UnityPlayerActivity.this.fallbackAdDialog = null;
                    if (!rewarded) {
                        Log.d(UnityPlayerActivity.this.TAG, "兜底广告未完成观看，回调失败");
                        // Closing without a reward is reported through the normal OnYLAdPlayResult
                        // event with "false". A rewarded close sends nothing more, because
                        // onRewardEarned has already reported.
                        UnityPlayerActivity.this.adPlayResult("false");
                    }
                }
            });
            // show may return null. In that case the field stays unset and false is returned.
            if (dialog == null) {
                return false;
            }
            this.fallbackAdDialog = dialog;
            return true;
        }
    }

    private void ylLogout() {
        // A successful logout reaches logoutSuccess, which opens login again.
        this.sdkManager.logout();
    }

    /**
     * url is opened with ACTION_VIEW only if some activity can handle it. Otherwise the user is
     * asked to install a browser.
     */
    private void ylApplyUpdate(String url) {
        Log.d(this.TAG, "ylApplyUpdate:" + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    private void ylQuitGame() {
        // finish leads to onDestroy, which tears down the dialog, the player, the ad manager and
        // the SDK.
        finish();
    }

    private void UnitySendMessageAction(String event, String payload) {
        // Every result goes to the GameObject "YlKit", method "GetMsg", as one string that joins
        // the event name and JSON with "|". For example: OnYLAdPlayResult|{"status":"false"}.
        UnityPlayer.UnitySendMessage("YlKit", "GetMsg", event + "|" + payload);
    }

    private void adPlayResult(String status) {
        JSONObject jSONObject = new JSONObject();
        try {
            // The payload holds only the status string, "true" or "false".
            jSONObject.put("status", status);
            UnitySendMessageAction("OnYLAdPlayResult", jSONObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void adPlayFallbackResult(String status) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("status", status);
            // Adds the extra from the last ylShowAd. For example:
            // {"status":"true","extra":"lvl3"}.
            jSONObject.put("extra", this.mExtra);
            UnitySendMessageAction("OnYLAdPlayFallbackResult", jSONObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void initSDK() {
        // The logout listener is registered before init starts, and the login listener right after
        // the initSDK call.
        this.sdkManager.setScreenOrientation(2);
        this.sdkManager.addLogoutListener(this);
        this.sdkManager.initSDK(this, this);
        this.sdkManager.addLoginListener(this);
        // The tt_app_id resource is read with an empty default only to decide whether to start the
        // headline SDK. When it is blank, that SDK is skipped.
        String ttAppId = getStringResource("tt_app_id", "");
        Log.d(this.TAG, "isTT:" + ttAppId);
        if (!ttAppId.equals("")) {
            // This second read returns the same non-blank value, because the TT_APPID default is
            // used only for a blank resource. The channel comes from the resource or TT_CHANNEL.
            this.sdkManager.initHeadlineSDK(this, getStringResource("tt_app_id", this.TT_APPID), getStringResource("tt_channel", this.TT_CHANNEL), false);
        }
    }

    @Override
    public void initSuccess(String code, String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                // After a successful init, login opens on the UI thread without waiting for a
                // separate ylLogin.
                UnityPlayerActivity.this.sdkManager.openLogin();
            }
        });
    }

    /**
     * Each failure starts the SDK's init again after INIT_RETRY_DELAY_MILLIS. The listeners and the
     * headline SDK are already set up by the first initSDK, and a destroyed activity retries no more.
     */
    @Override
    public void initError(String code, String message) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (UnityPlayerActivity.this.sdkManager != null) {
                    UnityPlayerActivity.this.sdkManager.initSDK(UnityPlayerActivity.this, UnityPlayerActivity.this);
                }
            }
        }, INIT_RETRY_DELAY_MILLIS);
        Log.d(this.TAG, "s" + code);
    }

    @Override
    public void loginSuccess(LogincallBack result) {
        Log.d(this.TAG, "");
        // The SDK's token, member id and uuid are sent to Unity as OnYLLoginResult with loginType
        // "android" and an empty code.
        String user_token = result.user_token;
        String mem_id = result.mem_id;
        String uuid = result.uuid;
        String clientID = getClientID();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("loginType", "android");
            jSONObject.put("code", "");
            jSONObject.put("token", user_token);
            jSONObject.put("mem_id", mem_id);
            jSONObject.put("uuid", uuid);
            jSONObject.put("agentgame", clientID);
            UnitySendMessageAction("OnYLLoginResult", jSONObject.toString());
            Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void loginError(LoginErrorMsg msg) {
        String clientID = getClientID();
        JSONObject jSONObject = new JSONObject();
        try {
            // Uses the same keys as loginSuccess, with empty values and loginType "loginFailed",
            // so Unity parses one shape for both outcomes.
            jSONObject.put("loginType", "loginFailed");
            jSONObject.put("code", "");
            jSONObject.put("token", "");
            jSONObject.put("mem_id", "");
            jSONObject.put("uuid", "");
            jSONObject.put("agentgame", clientID);
            UnitySendMessageAction("OnYLLoginResult", jSONObject.toString());
            Toast.makeText(this, "登录失败" + msg.msg, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void logoutSuccess(int code, String message, String extra) {
        // A logout leads straight back to the login screen. Logout errors below are ignored.
        this.sdkManager.openLogin();
    }

    @Override
    public void logoutError(int code, String message, String extra) {
    }

    private String getClientID() {
        String deviceId = HuoPhoneUtil.getDeviceId();
        // Joins the device id and the yl_gravity resource, or its default, with ";". For example,
        // "dev42;tok" with device id "dev42". Only the device id is logged.
        String clientID = deviceId + ";" + getStringResource("yl_gravity", this.GRAVITY_ACCESS_TOKEN);
        Log.d(this.TAG, "agentgame:" + deviceId);
        return clientID;
    }

    /**
     * Of the reward-ad callbacks, only onVideoError and onRewardArrived notify Unity. The rest
     * only log.
     */
    public void onAdShow() {
        Log.d("onAdReward", "onAdShow");
    }

    public void onAdVideoBarClick() {
        Log.d("onAdReward", "onAdVideoBarClick");
    }

    public void onAdClose() {
        Log.d("onAdReward", "onAdClose");
    }

    public void onVideoComplete() {
        Log.d("onAdReward", "onVideoComplete");
    }

    public void onVideoError() {
        Log.d("onAdReward", "onVideoError");
        // A playback error is reported as OnYLAdPlayResult with status "false".
        adPlayResult("false");
    }

    public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
        Log.d("onAdReward", "onRewardVerify");
    }

    public void onRewardArrived(boolean verify, int type, Bundle extra) {
        Log.d("onAdReward", "onRewardArrived");
        // Reports "true" without checking the verify flag or reward type.
        adPlayResult("true");
    }

    public void onSkippedVideo() {
        Log.d("onAdReward", "onSkippedVideo");
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        // Returns the arguments unchanged. onCreate calls it before the player is built, so a
        // subclass can override it to change them.
        return cmdLine;
    }
}
