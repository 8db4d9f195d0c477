/*
 * Holds one shared OkHttpClient with 15-second connect and read timeouts; getHttpClient returns
 * that same instance on every call.
 */
package com.zenrotor.sdkmaster.https;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientUtils {
    private static final HttpClientUtils instance = new HttpClientUtils();
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpClientUtils getInstance() {
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
