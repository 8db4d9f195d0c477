/*
 * Logs under one fixed tag through LogX only while ENABLE is on, so output needs both this switch
 * and a low enough LogX level.
 */
package com.zenrotor.sdkmaster.utils;

/**
 * SDK的日志输出帮助类，通过开关控制SDK打印
 */
public class LogUtil {
    /**
     * Off by default, so nothing reaches LogX until a caller sets it.
     */
    public static boolean ENABLE=false;
    public static final String TAG="zenrotor";

    public static void d(String msg) {
        if (ENABLE)
            LogX.d(TAG, msg);
    }

    public static void e(String msg) {
        if (ENABLE)
            LogX.e(TAG, msg);
    }

    public static void e(Exception e){
        if (ENABLE){
            LogX.e(TAG,"Exception Caught:"+e.getMessage());
            StackTraceElement element = e.getStackTrace()[0];
            LogX.e(TAG, String.format("At File: %s, Class: %s, Method: %s, Line: %s",element.getFileName(),element.getClassName(),element.getMethodName(),element.getLineNumber()));
        }
    }
}
