/*
 * Runs a bound and started service that keeps one WebSocket client open to the configured host. It
 * rebroadcasts each received text message as an intent under the "message" extra. onCreate builds
 * the heartbeat runnable, and onStartCommand must follow to create the client and start the 30
 * second loop. Each heartbeat reconnects a closed client, or builds one when the field is null,
 * then schedules itself again. Connects and reconnects run on new threads because the blocking
 * calls wait for the handshake.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.game.sdk.so.HostConfig;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class MasterWSClientService extends Service {

    private WSClientBinder mBinder = new WSClientBinder();// 绑定
    public MasterWSClient client;// client
    private URI uri;
    /**
     * Bound to the looper of the thread that constructs the service, so heartbeat runs execute on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable heartBeatRunnable;// 心跳

    // ---------------------------------------------------------------------------------------------------
    // 绑定服务
    public class WSClientBinder extends Binder {
        public MasterWSClientService getService() {
            return MasterWSClientService.this;
        }
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        heartBeatRunnable = new Runnable() {
            @Override
            public void run() {

                // The field is read once so both checks use the same snapshot.
                WebSocketClient localClient = client;
                if (localClient != null) {
                    if (localClient.isClosed()) {
                        reconnectWs();
                    }
                } else {
                    client = null;
                    initMWClient();
                }
                //每隔一定的时间，对长连接进行一次心跳检测
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        };
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        closeConnect();
        initMWClient();
        // Each start command closes the current client, builds a new one and queues one more
        // heartbeat run.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(heartBeatRunnable);
        closeConnect();
        super.onDestroy();
    }

    private void closeConnect() {
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when close throws, so the next heartbeat or start sees no stale client.
            client = null;
        }
    }

    // 创建客户端并连接
    private void initMWClient() {
        URI uri = URI.create("wss://" + HostConfig.host + "/wss");
              client = new MasterWSClient(uri) {
                  @Override
                  public void onOpen(ServerHandshake handshakedata) {
                      super.onOpen(handshakedata);
                  }

                  @Override
                  public void onMessage(String message) {
                      Intent intent = new Intent();
                      intent.setAction("com.xdw.ddm.mascontent");
                      intent.putExtra("message", message);
                      sendBroadcast(intent);
                  }

              };
        connect();
    }

    private void connect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    client.connectBlocking();//连接
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //尝试重连
    private void reconnectWs() {
        // Drops heartbeat copies queued by repeated start commands. The run that called this
        // re-posts itself right after, so one loop remains.
        mHandler.removeCallbacks(heartBeatRunnable);//移除心跳回调
        new Thread() {
            @Override
            public void run() {
                try {
                    client.reconnectBlocking();//重连
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    //每隔一定的时间，对长连接进行一次心跳检测
    private static final long HEART_BEAT_RATE = 30 * 1000;
}
