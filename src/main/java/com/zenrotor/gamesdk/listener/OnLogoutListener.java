/*
 * Gets logout's result; on success YLSDK passes code 200 and an empty extra.
 */
package com.zenrotor.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int code, String message, String extra);

    void logoutError(int code, String message, String extra);
}
