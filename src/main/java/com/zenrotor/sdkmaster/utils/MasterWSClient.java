/*
 * Logs each websocket event under one tag: the server URI on open, each text message, the close
 * code and reason, and error messages. It acts on none of them itself.
 */
package com.zenrotor.sdkmaster.utils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The message host's websocket client; MasterWSClientService overrides onMessage.
 */
public class MasterWSClient extends WebSocketClient {
    private static final String TAG = "MasterWSClient";

    public MasterWSClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogX.i(TAG, "onOpen " + getURI());
    }

    @Override
    public void onMessage(String message) {
        LogX.i(TAG, "onMessage " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The remote flag, which tells whether the server closed the link, is not logged.
        LogX.i(TAG, "onClose " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        LogX.e(TAG, "onError " + ex.getMessage());
    }
}
