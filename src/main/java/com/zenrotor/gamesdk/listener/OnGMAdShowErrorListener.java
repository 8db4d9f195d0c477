package com.zenrotor.gamesdk.listener;

/**
 * Returns true when the show error was handled, so no onVideoError follows.
 */
public interface OnGMAdShowErrorListener {
    boolean onShowError(int code, String msg);
}
