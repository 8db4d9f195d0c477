/*
 * Runs NetworkApi against the shared local server, whose last(path) returns the latest request
 * made to a path together with its form fields. TestServer.get() points the SDK settings at that
 * server, and it runs in setUp before any test calls NetworkApi.getInstance(). The tests check
 * that each call reaches its path with the expected fields and that the page URLs start with the
 * server's URL. They also check how BaseServerCallback sorts each outcome into onSuccess or
 * onError.
 */
package com.zenrotor.sdkmaster.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import standin.SdkServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    @Test
    public void requestsReachTheServerWithTheirFields() throws Exception {
        NetworkApi api = NetworkApi.getInstance();
        // execute() runs the call synchronously on the test thread, and body() is the parsed
        // Result.
        Result<Object> crash = api.uploadErrorLog("npe").execute().body();
        assertEquals(200, crash.code);
        Map<String, String> fields = server.last("/v8/app/crash").fields;
        assertEquals("npe", fields.get("crash-msg"));
        // The server also received the common device field "os", which the test never passes in,
        // so the request adds it.
        assertEquals("android", fields.get("os"));
        // The response data comes back as a map that contains the crash message sent with the
        // request.
        assertEquals("npe", ((Map<?, ?>) crash.data).get("crash-msg"));

        Result sent = api.send(new Sms(1, "13800000000", "1234")).execute().body();
        assertEquals(200, sent.code);
        assertEquals("13800000000", server.last("/v8/sms/send").fields.get("sms-mobile"));

        assertEquals(200, api.bindWS("dev1", "c1").execute().body().code);
        SdkServer.Request bind = server.last("/cfloat/msg/bind");
        assertEquals("/cfloat/msg/bind", bind.path);
        // Equality with the whole map shows that bind sends exactly these four fields and adds no
        // device fields.
        assertEquals(Map.of("app_id", "10001", "mem_id", "dev1", "client_id", "c1", "type", "member"), bind.fields);

        Result<User> login = api.login(new com.zenrotor.sdkmaster.model.Mem("nobody", "x")).execute().body();
        // A failed login arrives as an HTTP success whose body holds code 400, so body() is not
        // null.
        assertEquals(400, login.code);

        File image = File.createTempFile("shot", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Result survey = api.submitSurvey("{\"q1\":\"是\"}", image).execute().body();
        assertEquals(200, survey.code);
        // The survey is multipart: the answers part keeps its JSON text, and the image part is
        // recorded by its file name.
        Map<String, String> parts = server.last("/v8/user/").fields;
        assertEquals("{\"q1\":\"是\"}", parts.get("answers"));
        assertEquals(image.getName(), parts.get("image"));
    }

    @Test
    public void pageUrlsStartWithTheServerUrl() {
        NetworkApi api = NetworkApi.getInstance();
        // SdkNativeConstant.path is "/", so the base URL is the server URL plus a trailing slash.
        assertEquals(server.url() + "/", api.getServerUrl());
        assertEquals(server.url() + "/wap/forgetpwd/index", api.getForgetPwdApi());
        assertTrue(api.getAgreementApi().startsWith(api.getServerUrl()));
        assertTrue(api.getFloatApi().startsWith(api.getServerUrl()));
    }

    @Test
    public void baseServerCallbackSplitsByCode() {
        final List<String> got = new ArrayList<>();
        BaseServerCallback<String> callback = new BaseServerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                got.add("ok " + data + " " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                got.add("error " + code + " " + msg);
            }
        };
        Result<String> result = new Result<>();
        result.code = 200;
        result.data = "d";
        result.msg = "m";
        // The Call argument is null because the callback reads only the Response.
        callback.onResponse(null, Response.success(result));
        Result<String> refused = new Result<>();
        refused.code = 400;
        refused.msg = "m";
        callback.onResponse(null, Response.success(refused));
        callback.onResponse(null, Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), "")));
        callback.onFailure(null, new java.io.IOException("refused"));
        // The callback posts its results to the main looper, so nothing arrives until the looper
        // is idled. A body code of 200 goes to onSuccess with data and msg. Any other body code,
        // such as 400, goes to onError with that code. An HTTP 502 goes to onError with the status
        // code and Retrofit's default message. A transport failure goes to onError with -1 and the
        // exception's message.
        assertTrue(got.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok d m", "error 400 m", "error 502 Response.error()", "error -1 refused"), got);
    }
}
