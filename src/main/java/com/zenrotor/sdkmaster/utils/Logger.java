/*
 * Forwards d, e and i calls to LogX under a given tag or a fixed one. A DEBUG switch gates them,
 * and init sets it by whether a launch intent exists for one specific package.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Application;
import android.content.Intent;

/**
 * @Description: 封装简单的log
 */
public class Logger{

    static private final String TAG = "huosdkv8";
    /**
     * True until init runs. Even when true, d and i output is still dropped at LogX's default WARN
     * level.
     */
    static private boolean DEBUG = true;

    public static void init(Application application) {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage("com.zenrotor.openlogapp");
        if (null != intent) {
            LogX.e("zenrotorV8", "Logger is open!");
            DEBUG = true;
        } else {
            DEBUG = false;
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            LogX.d(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            LogX.e(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }


    public static void i(String tag, String msg) {
        if (DEBUG)
            LogX.i(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

}
