package com.zenrotor.sdkmaster.https;

/**
 * The server's answer: code 200 is success.
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
