/*
 * Turns Retrofit's callbacks for Result-wrapped answers into two outcomes and posts each one to a
 * main-thread handler.
 */
package com.zenrotor.sdkmaster.https;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Code 200 gives onSuccess(data, msg); any other code, an HTTP error or a failure gives
 * onError(code, msg). Both run on the main thread.
 */
public abstract class BaseServerCallback<T> implements Callback<Result<T>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T data, String msg);

    public abstract void onError(int code, String msg);

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        // The body is read here; Retrofit leaves it null for non-2xx replies, which then report
        // the HTTP status and reason.
        final Result<T> result = response.body();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    onError(response.code(), response.message());
                } else if (result.code == 200) {
                    onSuccess(result.data, result.msg);
                } else {
                    // A parsed answer with code 500 gives onError(500, msg) and its data is
                    // dropped.
                    onError(result.code, result.msg);
                }
            }
        });
    }

    @Override
    public void onFailure(Call<Result<T>> call, final Throwable t) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Network and parse failures use code -1; a null exception message becomes "null".
                onError(-1, String.valueOf(t.getMessage()));
            }
        });
    }
}
