// Stand-in for the GroMore ad SDK's init wrapper (an ad service is not rebuilt here): a non-blank
// app id inits, a blank one fails. The callback comes on the main thread after the call returns.
package com.zenrotor.sdkmaster.gromore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.gamesdk.listener.TTInitCallBack;

public class GMAdManagerHolder {
    public static void init(Context context, final String appId, boolean debug, final TTInitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.trim().isEmpty()) {
                    callBack.initFail(40000, "app id is blank");
                } else {
                    callBack.initSuccess();
                }
            }
        });
    }
}
