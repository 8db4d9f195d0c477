/*
 * Gets initSDK's result: "200" on success, otherwise the error code as text.
 */
package com.zenrotor.gamesdk.listener;

public interface OnInitSdkListener {
    void initSuccess(String code, String message);

    void initError(String code, String message);
}
