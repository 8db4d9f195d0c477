/*
 * Gets each login or register result: the user's ids, or a code and message.
 */
package com.zenrotor.gamesdk.listener;

import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;

public interface OnLoginListener {
    void loginSuccess(LogincallBack result);

    void loginError(LoginErrorMsg msg);
}
