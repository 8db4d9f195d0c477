/*
 * Starts MasterWSClientService against a local message host and counts the messages it
 * rebroadcasts to a receiver registered on the app. Each connection the client makes delivers
 * "notice-1" once, so the received count tracks reconnects. The test covers the first connection,
 * a heartbeat reconnect after the host drops it, a second start command replacing the client, and
 * destroy stopping all reconnects. Network work runs on real threads, so waits use
 * TestServer.await, which also idles the main looper.
 */
package com.zenrotor.sdkmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestServer.await;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.game.sdk.so.HostConfig;

import org.java_websocket.WebSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.MessageHost;

@RunWith(RobolectricTestRunner.class)
public class MasterWSClientServiceTest {
    @Test
    public void messagesFromTheHostAreBroadcastAndTheHeartbeatReconnects() throws Exception {
        MessageHost host = MessageHost.start("notice-1");
        // Set before the service is created so that its client connects to the local host.
        HostConfig.host = host.address();
        List<String> received = new CopyOnWriteArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.xdw.ddm.mascontent"), Context.RECEIVER_NOT_EXPORTED);
        try {
            ServiceController<MasterWSClientService> service = Robolectric.buildService(MasterWSClientService.class)
                    .create().startCommand(0, 1);
            await(() -> received.size() == 1);
            assertEquals("notice-1", received.get(0));

            for (WebSocket connection : host.getConnections()) {
                connection.close();
            }
            await(() -> service.get().client.isClosed());
            // Thirty simulated seconds let the heartbeat notice the closed client and reconnect,
            // which brings the second message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            await(() -> received.size() == 2);

            // A second start command replaces the client and closes the old one.
            MasterWSClient first = service.get().client;
            service.startCommand(0, 2);
            // The start command with id 2 closes the old client and connects a new one, giving the
            // third message.
            await(first::isClosed);
            await(() -> received.size() == 3);

            // The client's side is checked: the stand-in's TLS server can keep a closed peer's
            // connection in CLOSING for a while.
            MasterWSClient client = service.get().client;
            service.destroy();
            // destroy clears the client at once.
            assertNull(service.get().client);
            await(client::isClosed);
            // Ninety simulated seconds bring no reconnect, and the half-second real sleep gives
            // any late message time to arrive before the count is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
            assertNull(service.get().client);
            Thread.sleep(500);
            assertEquals(3, received.size());
        } finally {
            // Stopping the host in finally frees it even when an assertion fails.
            host.stop();
        }
    }
}
