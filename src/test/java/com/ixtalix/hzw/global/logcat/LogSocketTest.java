/*
 * Tests LogSocket, a process-wide WebSocket client, for its reconnect back-off. Each failed or
 * dropped connection doubles the static RECONNECT_DELAYED_TIME, a successful open resets it to
 * 500, and after too many failed retries the singleton is dropped. Reconnects are scheduled on the
 * main looper, so the tests advance Robolectric's clock with idleFor and then poll for the delay
 * to change, because the WebSocket library connects on its own threads. The singleton field and
 * the connect counter are cleared through reflection before and after each test.
 */
package com.ixtalix.hzw.global.logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.java_websocket.WebSocket;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogSocketTest {

    /**
     * Up to 500 polls at 10 ms (about 5 s); the final assert fails the test if the condition never
     * became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the pending reconnect run and waits for the failed attempt to double the delay. */
    private static void failedAttempt() throws InterruptedException {
        // A reconnect is posted with the delay as it was before doubling, which is half the
        // current value: at 1000 it fires after 500, fails, and the value becomes 2000.
        int delay = LogSocket.RECONNECT_DELAYED_TIME;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay / 2));
        waitFor(() -> LogSocket.RECONNECT_DELAYED_TIME == delay * 2);
    }

    /** The process-wide client; each test starts without one. */
    private static Field instance() throws Exception {
        // Reflection reaches the private static singleton; set(null, null) works because the field
        // is static.
        Field instance = LogSocket.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        return instance;
    }

    @Before
    @After
    public void dropClient() throws Exception {
        instance().set(null, null);
        // Cleared so each test's count starts from zero.
        LogSocket.webSocketConnectNumber = 0;
    }

    @Test
    public void aClientThatNeverConnectedBacksOffAndANewOneAfterGivingUpRetries() throws Exception {
        // Binding a free port and closing it gives an address where connecting is refused.
        ServerSocket closed = new ServerSocket(0);
        URI dead = new URI("ws://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        int before = LogSocket.RECONNECT_DELAYED_TIME;
        LogSocket first = LogSocket.getInstance(dead);
        first.connect();
        // before > 0 rules out a zero delay, which doubling would leave unchanged, so the wait
        // would pass at once.
        waitFor(() -> before > 0 && LogSocket.RECONNECT_DELAYED_TIME == before * 2);
        // Eleven retries, then the client is dropped.
        for (int i = 0; i < 11; i++) {
            // Each iteration is one more refused retry that doubles the delay.
            failedAttempt();
        }
        // Running the reconnect that is due after the last retry gives up and clears the singleton
        // instead of connecting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogSocket.RECONNECT_DELAYED_TIME / 2));
        assertNull(instance().get(null));

        // With the singleton gone, getInstance builds a new client, and the delay is back at 500.
        LogSocket second = LogSocket.getInstance(dead);
        assertNotSame(first, second);
        assertEquals(500, LogSocket.RECONNECT_DELAYED_TIME);
        second.connect();
        // The new client's first refusal doubles 500 to 1000; after one more retry the counter
        // reads 1.
        waitFor(() -> LogSocket.RECONNECT_DELAYED_TIME == 1000);
        failedAttempt();
        assertEquals(1, LogSocket.webSocketConnectNumber);
    }

    @Test
    public void receivesAndReconnectsWithDoublingDelay() throws Exception {
        AtomicInteger opens = new AtomicInteger();
        CountDownLatch started = new CountDownLatch(1);
        // Listens on an ephemeral port, counts opens and greets each new connection with "hello".
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                opens.incrementAndGet();
                conn.send("hello");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        // onStart releases the latch once the server is listening, so the client is not created
        // too early.
        server.setReuseAddr(true);
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));

        LogSocket socket = LogSocket.getInstance(new URI("ws://127.0.0.1:" + server.getPort()));
        assertTrue(socket.connectBlocking(5, TimeUnit.SECONDS));
        // Receiving the greeting is seen as a log line under tag LogWebsocketSer that ends with
        // the message.
        waitFor(() -> ShadowLog.getLogsForTag("LogWebsocketSer").stream()
                .anyMatch(l -> l.msg.endsWith("hello")));
        // A successful open leaves the delay at its starting 500.
        assertEquals(500, LogSocket.RECONNECT_DELAYED_TIME);

        // The server drops the client: a reconnect is due after 500 ms.
        server.getConnections().iterator().next().close();
        // The drop doubles the delay to 1000 and queues a reconnect after 500 ms.
        waitFor(() -> socket.getReadyState() == ReadyState.CLOSED && LogSocket.RECONNECT_DELAYED_TIME == 1000);
        // At 450 ms the reconnect has not run, so there is still one open; 50 ms more reaches 500
        // and it connects, which resets the delay to 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(1, opens.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitFor(() -> opens.get() == 2 && LogSocket.RECONNECT_DELAYED_TIME == 500);

        // With the server gone each failed attempt doubles the wait.
        server.stop(1000);
        // Stopping the server closes the connection, which doubles the delay to 1000; each failed
        // reconnect, run after half the current delay, doubles it again: 2000, then 4000.
        waitFor(() -> LogSocket.RECONNECT_DELAYED_TIME == 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> LogSocket.RECONNECT_DELAYED_TIME == 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> LogSocket.RECONNECT_DELAYED_TIME == 4000);
        // No open happens after the server stopped.
        assertEquals(2, opens.get());
        socket.closeBlocking();
    }
}
