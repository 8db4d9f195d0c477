/*
 * Gets an initialization's result: success, or a code and message.
 */
package com.zenrotor.gamesdk.listener;

public interface TTInitCallBack {
    void initSuccess();

    void initFail(int code, String msg);
}
