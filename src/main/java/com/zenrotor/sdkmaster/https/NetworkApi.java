/*
 * Builds one Retrofit client over the SDK server address and turns SDK model objects and plain
 * arguments into form-field maps for each server endpoint. Most methods start from a TreeMap of
 * device info taken from PhoneInfoMap, add request-specific keys, and hand the map to the matching
 * ServerService method. A few methods skip the device info and send only their own keys. Each
 * method returns an unexecuted Call, so the caller decides whether to run it synchronously or
 * enqueue it. The base address is read once, when the singleton is built, and is also saved to
 * SharedPreferences.
 */
package com.zenrotor.sdkmaster.https;

import com.blankj.utilcode.util.SPUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.SurveyInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.utils.JsonHolder;
import com.zenrotor.sdkmaster.utils.LogX;
import com.zenrotor.sdkmaster.utils.MapUtil;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkApi {

    /**
     * SharedPreferences file name and key under which the constructor stores the server address it
     * was built with.
     */
    private static final String SP_PLUGIN_UPDATE_API   = "SP_PLUGIN_UPDATE_API";
    private static final String KEY_PLUGIN_UPDATE_API  = "KEY_PLUGIN_UPDATE_API";

    /**
     * Generated by Retrofit in the constructor and shared by every request method, so all calls
     * use the base URL captured at construction.
     */
    private final ServerService serverService;

    public static NetworkApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the client is built lazily and
     * the JVM's class initialisation makes that construction happen once even under concurrent
     * first calls.
     */
    private static class SingletonHolder {
        private static NetworkApi instance = new NetworkApi();
    }

    private NetworkApi() {
        // Retrofit requires a base URL ending in "/", otherwise the builder throws, so server plus
        // path must end with a slash; the relative suffixes in the helpers below rely on the same
        // trailing slash.
        String serverUrl = getServerUrl();
        LogX.i("serverUrlserverUrl", serverUrl);
        // The shared OkHttp client and the project's Gson parser are plugged in here, so responses
        // are decoded into Result objects by that parser.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(HttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser()))
                .build();
        serverService = retrofit.create(ServerService.class);
        // The third argument true makes SPUtils commit synchronously instead of applying in the
        // background, so the address is on disk before the constructor returns.
        SPUtils.getInstance(SP_PLUGIN_UPDATE_API).put(KEY_PLUGIN_UPDATE_API, serverUrl, true);
    }

    /**
     * 获取服务器地址
     */
    public String getServerUrl() {
        // Re-reads the constants on each call, so the page URLs below follow later changes to
        // SdkNativeConstant even though the Retrofit base URL stays as first built.
        return SdkNativeConstant.server + SdkNativeConstant.path;
    }

    public String getForgetPwdApi() {
        return getServerUrl() + "wap/forgetpwd/index";
    }


    public String getAgreementApi() {
        return getServerUrl() + "app/reg/agreement";
    }


    /**
     * Unlike the helpers above, this and userPrivacyApi return fixed absolute addresses that do
     * not depend on getServerUrl.
     */
    public String userAgreementApi() {
        return "https://sdk-host.example/g1/yinsi14";
    }


    public String userPrivacyApi() {
        return "https://sdk-host.example/g1/yinsi15";
    }

    public String getFloatApi() {
        return getServerUrl() + "cfloat/index.html";
    }

    public Call<Result<String>> getPluginList() {
        LogX.d("onResponse", "getPluginList");
        return serverService.getPluginList(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<User>> loginOauth(Oauth oauth) {
        // mergeParam runs twice here, once for the log line and once for the request, so each use
        // gets its own freshly built map.
        LogX.d("onResponse", "loginOauth:"+mergeParam(oauth));
        return serverService.loginOauth(mergeParam(oauth));
    }

    /**
     * 注册
     */
    public Call<Result<User>> reg(Mem m) {
        LogX.d("onResponse", "reg");
        return serverService.reg(mergeParam(m));
    }

    public Call<Result<User>> regm(Sms sms, Mem mem) {
        LogX.d("onResponse", "regm");
        // Fields from sms are merged before those of mem, so on a shared key the mem value
        // replaces the sms one.
        return serverService.regm(mergeParam(sms, mem));
    }


    public Call<Result> send( Sms sms) {
        LogX.d("onResponse", "send");
        return serverService.send(mergeParam(sms));
    }

    /**
     * 记录异常错误日志
     */
    public Call<Result<Object>> uploadErrorLog(String msg) {
        LogX.d("onResponse", "uploadErrorLog");
        // Device info goes in first, so the two crash keys added next overwrite any device-info
        // entries with the same names.
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        params.put("crash-active", "activity");
        params.put("crash-msg", msg);
        return serverService.uploadErrorLog(params);
    }

    /**
     * 初始化
     */
    public Call<Result<ZenroTorStartUp>> startUp(int cnt) {
        LogX.d("onResponse", "startUp");
        // cnt is not put in the map; ServerService binds it as the separate form field open_cnt.
        return serverService.startup(PhoneInfoMap.getInstance().getPhoneInfo(), cnt);
    }

    public Call<Result<ZenroTorStartUp>> getoaid(String oaid) {
        LogX.d("onResponse", "getoaid");
        // The oaid is handed to PhoneInfoMap, which builds the device-info map for it, instead of
        // being added as a separate key here.
        return serverService.getoaid(PhoneInfoMap.getInstance().getPhoneInfo(oaid));
    }

    public Call<Result<Object>> onlineLog() {
        LogX.d("onResponse", "onlineLog");
        return serverService.onlineLog(PhoneInfoMap.getInstance().getPhoneInfo());
    }


    /**
     * 登录
     */
    public Call<Result<User>> login(Mem m) {
        LogX.d("onResponse", "login");
        return serverService.login(mergeParam(m));
    }



    /**
     * 手机登录
     */
    public Call<Result<User>> loginm(Sms sms) {
        LogX.d("onResponse", "loginm");
        return serverService.loginm(mergeParam(sms));
    }

    public Call<Result<Notice>> logout() {
        LogX.d("onResponse", "logout");
        return serverService.logout(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 上报角色信息
     */
    public Call<Result> upRole(RoleInfo info) {
        LogX.d("onResponse", "upRole");
        return serverService.upRole(mergeParam(info));
    }

    /**
     * 前置订单
     */
    public Call<Result<OrderInfo>> preorder(Order order, RoleInfo roleInfo) {
        LogX.d("onResponse", "preorder");
        // Order fields are merged before role fields, so a role field with the same key wins.
        return serverService.preorder(mergeParam(order,roleInfo));
    }


    public Call<Result<FinalPayPageResultBean>> payPageResult(String order_id, String pay_token, String pay_way, boolean hasHBBuy, String cpId) {

        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        // order
        params.put("order-order_id", order_id);
        // pay_token
        params.put("pay_token", pay_token);
        // payway
        params.put("payway", pay_way);
        // has_ptb
        params.put("has_ptb", hasHBBuy ? "2" : "1");
        // cp_id
        params.put("cp_id", cpId);

        return serverService.payPageResult(params);
    }

    /**
     * 获取支付信息
     */
    public Call<Result<PayPageResultBean>> payPage(String order_id, String pay_token) {

        // Reuses the "order-order_id" and pay_token keys of payPageResult but sends them to the
        // info endpoint to fetch the payment page data.
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        // order
        params.put("order-order_id", order_id);
        // pay_token
        params.put("pay_token", pay_token);

        return serverService.getPayPageData(params);
    }


    /**
     * 查询用户
     */
    public Call<Result<User>> queryUser(String uid) {
        LogX.d("onResponse", "queryUser");

        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        params.put("uid", uid);

        return serverService.queryUser(params);
    }

    public Call<Result<QueryOrder>> queryOrder(String order_id) {

        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        // order
        params.put("order-order_id", order_id);

        return serverService.queryOrder(params);
    }

    /**
     * 免注册
     */
    public Call<Result<User>> reGone() {
        LogX.d("onResponse", "reGone");
        return serverService.reGone(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 绑定手机号
     */
    public Call<Result<User>> bindMobile(String token, String mobile, String code) {

        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        params.put("token", token);
        params.put("mobile", mobile);
        params.put("code", code);

        return serverService.bindMobile(params);
    }

    /**
     * Posts to the same SMS endpoint as send; the string s is formatted into fields ahead of sms,
     * so sms values win on a shared key.
     */
    public Call<Result> bindSend(String s, Sms sms) {
        LogX.d("onResponse", "bindSend");
        return serverService.send(mergeParam(s, sms));
    }

    public Call<Result<User>> txyunLogin(String txToken, String carrier) {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        params.put("txToken", txToken);
        params.put("carrier", carrier);
        return serverService.txyunLogin(params);
    }

    public Call<Result<User>> aliyunLogin(String aliToken) {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        params.put("aliToken", aliToken);
        return serverService.aliyunLogin(params);
    }

    /**
     * 快捷登录(匿名)
     */
    public Call<Result<User>> quicklogin(String user, String token) {
        LogX.d("onResponse", "quicklogin");

        // The "fast-" prefixed key names are sent exactly as written; the server reads these two
        // fields for the quick-login user and its token.
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        // username
        params.put("fast-username", user);
        // fast_login_token
        params.put("fast-fast_login_token", token);

        return serverService.quicklogin(params);
    }

    public Call<Result<JuanList>> queryJuanDetails() {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        return serverService.queryJuanDetails(params);
    }

    public Call<Result<SurveyInfo>> getSurveyInfo() {
        LogX.d("onResponse", "getSurveyInfo");
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        return serverService.getSurveyInfo(params);

    }

    public Call<Result> submitSurvey(String answer, File file) {
        // Builds a multipart body: the answer string becomes a JSON part named "answers" through
        // the interface, and the file becomes a JPEG part named "image" carrying the file's own
        // name.
        RequestBody answerBody = RequestBody.create(MediaType.parse("application/json"), answer);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part picBody = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        return serverService.submitSurvey(answerBody, picBody);
    }

    public Call<Result> bindWS(String devId, String cid) {

        LogX.d("onResponse", "bindWS");
        // No device info is added here; the request carries only these four keys, with type fixed
        // to "member".
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", SdkNativeConstant.appId);
        params.put("mem_id", devId);
        params.put("client_id", cid);
        params.put("type", "member");

        return serverService.bindWS(params);
    }

    public Call<Result> getMsgWS(String memId) {

        LogX.d("onResponse", "getMsgWS");
        // Sends only the app id and member id, without device info.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", SdkNativeConstant.appId);
        params.put("mem_id", memId);

        return serverService.getMsgWS(params);
    }

    public Call<Result> ttReport(String openid, String type, String order_id, float money) {
        LogX.d("onResponse", "ttReport");
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("app_id", SdkNativeConstant.appId);
        param.put("mem_id", openid);
        param.put("type", type);
        param.put("order_id", order_id);
        // The float is turned into text by string concatenation, so 6.0f is sent as "6.0".
        param.put("money", money+"");
        param.put("extra", "aaa");
        LogX.d("ttReport", String.valueOf(param));
        return serverService.ttReport(param);

    }

    /**
     * Starts from device info and merges each value's formatted map in argument order; because
     * later putAll calls overwrite, the last value wins on a shared key, and a null varargs array
     * leaves just the device info.
     */
    private Map<String, String> mergeParam(Object... values) {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        if (values != null) {
            for (Object value : values) {
                params.putAll(MapUtil.format(value));
            }
        }
        return params;
    }

    public Call<Result> get_uncoupon(String uuid) {

        LogX.d("onResponse", "get_uncoupon");

        // Like get_unread, this sends only uuid and app_id, without device info.
        Map<String, String> params = new TreeMap<>();
        params.put("uuid", uuid);
        params.put("app_id", SdkNativeConstant.appId);
        return serverService.get_uncoupon(params);
    }

    public Call<Result> get_unread(String uuid) {
        LogX.d("onResponse", "get_unread");

        Map<String, String> params = new TreeMap<>();
        params.put("uuid", uuid);
        params.put("app_id", SdkNativeConstant.appId);
        return serverService.get_unread(params);
    }

    public Call<Result> adReward(String json) {
        Map<String, String> params = new TreeMap<>();
        params.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        params.put("extra", json);
        return serverService.adReward(params);
    }

    public Call<Result> checkAnti(String uid){
        LogX.d("onResponse", "checkAnti");
        Map<String, String> params = new TreeMap<>();
        // Only uid is sent; no device info or app id is added.
        params.put("uid", uid);
        return serverService.checkAnti(params);
    }

    public Call<Result<Object>> event(Event event) {

        LogX.d("onResponse", "event");
        Map<String, String> params = new TreeMap<>();
        // Takes its base fields from getEventInfo for the given event instead of from
        // getPhoneInfo.
        params.putAll(PhoneInfoMap.getInstance().getEventInfo(event));
        return serverService.event(params);
    }

}
