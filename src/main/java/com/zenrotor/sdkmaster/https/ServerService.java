/*
 * Declares the Retrofit endpoints used by NetworkApi, one method per server action, each returning
 * a Call wrapping a Result. Nearly all are form-encoded POSTs that take their fields from a map,
 * and Retrofit rejects a FieldMap that holds a null key or value when the request is built. Paths
 * without a leading slash resolve under the base URL's path. Paths beginning with "/" resolve
 * against the host root instead, dropping the base path. The survey upload is the single multipart
 * endpoint.
 */
package com.zenrotor.sdkmaster.https;

import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.SurveyInfo;
import com.zenrotor.sdkmaster.model.User;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ServerService {

    /**
     * Multipart upload: the answers part carries the JSON body, and the unnamed Part parameter
     * must be a MultipartBody.Part that already holds its own form name and file name.
     */
    @Multipart
    @POST("v8/user/")
    Call<Result> submitSurvey(@Part("answers") RequestBody answerBody,
                              @Part MultipartBody.Part picBody);

    /**
     * The leading slash makes this and the other "/cfloat" paths resolve from the host root,
     * outside the base URL path.
     */
    @FormUrlEncoded
    @POST("/cfloat/msg/bind")
    Call<Result> bindWS(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("/cfloat/msg/get_unreads")
    Call<Result> get_unread(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("/cfloat/coupon/get_noget")
    Call<Result> get_uncoupon(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("/cfloat/msg/get_unread")
    Call<Result> getMsgWS(@FieldMap Map<String, String> param);

    /**
     * Relative "v8/..." paths are appended to the base URL path, so they depend on that URL ending
     * in "/".
     */
    @FormUrlEncoded
    @POST("v8/app/getPluginList")
    Call<Result<String>> getPluginList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/loginoauth")
    Call<Result<User>> loginOauth(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/reg")
    Call<Result<User>> reg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/regm")
    Call<Result<User>> regm(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/sms/send")
    Call<Result> send(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/app/startup_oaid")
    Call<Result<ZenroTorStartUp>> getoaid(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/app/crash")
    Call<Result<Object>> uploadErrorLog(@FieldMap Map<String, String> params);

    /**
     * The map fields and the extra open_cnt field are encoded together into one form body.
     */
    @FormUrlEncoded
    @POST("v8/app/startup")
    Call<Result<ZenroTorStartUp>> startup(@FieldMap Map<String, String> params, @Field("open_cnt") int cnt);

    @FormUrlEncoded
    @POST("v8/app/heartbeat")
    Call<Result<Object>> onlineLog(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/login")
    Call<Result<User>> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/loginm")
    Call<Result<User>> loginm(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/logout")
    Call<Result<Notice>> logout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/uprole")
    Call<Result> upRole(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/cpay/preorder")
    Call<Result<OrderInfo>> preorder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/cpay/postlt")
    Call<Result<FinalPayPageResultBean>> payPageResult(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/cpay/infolt")
    Call<Result<PayPageResultBean>> getPayPageData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/regone")
    Call<Result<User>> reGone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/fast_login")
    Call<Result<User>> quicklogin(@FieldMap Map<String, String> params);

    /**
     * Resolved from the host root because of the leading slash, unlike the relative "v8/user"
     * endpoints.
     */
    @FormUrlEncoded
    @POST("/user/phone/bindSdk")
    Call<Result<User>> bindMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/txyun_login")
    Call<Result<User>> txyunLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/aliyun_login")
    Call<Result<User>> aliyunLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/order/query")
    Call<Result<QueryOrder>> queryOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/coupon/list")
    Call<Result<JuanList>> queryJuanDetails(@FieldMap Map<String, String> params);

    /**
     * Relative path without the "v8" prefix, appended directly to the base URL path, as is
     * "game/question" below.
     */
    @FormUrlEncoded
    @POST("share/h5_get_user")
    Call<Result<User>> queryUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("game/question")
    Call<Result<SurveyInfo>> getSurveyInfo(@FieldMap Map<String, String> params);

    /**
     * This and "/csj/adReward" start with a slash, so they resolve from the host root like the
     * cfloat endpoints.
     */
    @FormUrlEncoded
    @POST("/report/tt_report")
    Call<Result> ttReport(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/csj/adReward")
    Call<Result> adReward(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/user/checkLoginOk")
    Call<Result> checkAnti(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v8/app/event")
    Call<Result<Object>> event(@FieldMap Map<String, String> params);

}
