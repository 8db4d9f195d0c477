// Stand-in for the SDK's message host: a websocket server over TLS (wss) on 127.0.0.1. start()
// makes a certificate for the run with the JDK's keytool and points the run's trust store
// (javax.net.ssl.trustStore) at it, so it must run before the run's first TLS connection. Each
// client that connects is sent the greeting as a text message.
package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MessageHost extends WebSocketServer {
    private static final String PASSWORD = "standin";

    private final String greeting;
    private final CountDownLatch started = new CountDownLatch(1);

    private MessageHost(String greeting) {
        // Port 0 lets the system pick a free port; address() reads the one chosen.
        super(new InetSocketAddress("127.0.0.1", 0));
        this.greeting = greeting;
    }

    public static MessageHost start(String greeting) throws Exception {
        Path store = Files.createTempDirectory("message-host").resolve("host.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store.toFile())) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        MessageHost host = new MessageHost(greeting);
        host.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        host.setReuseAddr(true);
        host.start();
        // start() runs the server on its own thread and onStart counts the latch down, so this
        // waits until the socket is bound.
        if (!host.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("message host did not start");
        }
        return host;
    }

    /** host:port, the form of HostConfig.host. */
    public String address() {
        return "127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("[message-host] open " + handshake.getResourceDescriptor());
        conn.send(greeting);
    }

    /**
     * Client messages are only printed; nothing is sent besides the greeting.
     */
    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("[message-host] message " + message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("[message-host] close " + code);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[message-host] error " + ex);
    }
}
