package com.lorriria.driverlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorriria.util.SPUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestCDNUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each server or socket a test opens is added here as an AutoCloseable so tearDown can stop
     * it. HttpServer is wrapped in a lambda that calls stop(0), since it has no close method.
     */
    private final List<AutoCloseable> servers = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (AutoCloseable server : servers) {
            server.close();
        }
    }

    private long expiry() {
        return SPUtil.getInstance(context).getLong(BestCDNUtil.KEY_BEST_CDN_EXPIRED_TIME, 0);
    }

    @Test
    public void cacheListDomainsAndExpiry() {
        assertTrue(BestCDNUtil.getCDNListFromCache(context).isEmpty());
        // The duplicate entry is stored once, and the empty list on the next line does not clear
        // what was cached.
        BestCDNUtil.setCDNListFromServer(context, Arrays.asList("https://a.cdn-a.com/", "https://x.cdn-b.com/", "https://a.cdn-a.com/"));
        BestCDNUtil.setCDNListFromServer(context, Collections.emptyList());
        List<String> cached = BestCDNUtil.getCDNListFromCache(context);
        // Sorted before comparing, so the test does not depend on the order the cache returns.
        Collections.sort(cached);
        assertEquals(Arrays.asList("https://a.cdn-a.com/", "https://x.cdn-b.com/"), cached);

        String[] cdn = {"https://a.cdn-a.com/", "https://x.cdn-b.com/"};
        BestCDNUtil.setBestFullDomainBySP(context, "https://x.cdn-b.com/");
        BestCDNUtil.setBestMainDomainBySP(context, BestCDNUtil.getMainDomain("https://www.cdn-b.com/pack/"));
        // Nothing counts before an expiry time has been set.
        assertNull(BestCDNUtil.getBestCDNByFullDomain(context));

        // No time from the server: one day.
        long before = System.currentTimeMillis();
        BestCDNUtil.setExpiredTime(context, 0);
        // A zero from the server means EXPIRED_TIME from now. The stored expiry is bracketed
        // between the clock readings before and after the call.
        assertTrue(expiry() >= before + BestCDNUtil.EXPIRED_TIME && expiry() <= System.currentTimeMillis() + BestCDNUtil.EXPIRED_TIME);
        assertEquals("https://x.cdn-b.com/", BestCDNUtil.getBestCDNByFullDomain(context));
        assertEquals("https://x.cdn-b.com/", BestCDNUtil.getBestCDNByMainDomain(context, cdn));
        // A time still running is kept.
        long oneDay = expiry();
        BestCDNUtil.setExpiredTime(context, 60);
        // Setting 60 seconds while the one-day expiry still runs leaves it unchanged.
        assertEquals(oneDay, expiry());

        // -1 forces expiry; then the server's seconds apply.
        BestCDNUtil.setExpiredTime(context, -1);
        // Once expired, both lookups return null even though the domains are still stored.
        assertNull(BestCDNUtil.getBestCDNByFullDomain(context));
        assertNull(BestCDNUtil.getBestCDNByMainDomain(context, cdn));
        before = System.currentTimeMillis();
        BestCDNUtil.setExpiredTime(context, 60);
        // 60 seconds are stored as 60,000 ms added to the current time.
        assertTrue(expiry() >= before + 60_000 && expiry() <= System.currentTimeMillis() + 60_000);
        assertEquals("https://x.cdn-b.com/", BestCDNUtil.getBestCDNByFullDomain(context));
    }

    private String httpServer(int delayMs) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            // A 404 still counts as an answer, since the fast server wins with it. The -1 length
            // tells the server there is no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // A null executor runs handlers on the server's own thread, so a slow reply holds up later
        // requests to the same server.
        server.setExecutor(null);
        server.start();
        servers.add(() -> server.stop(0));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers at once, but with no HTTP status line. */
    private String garbageServer() throws Exception {
        ServerSocket socket = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        servers.add(socket);
        Thread thread = new Thread(() -> {
            // Connections are answered one at a time until tearDown closes the socket, which makes
            // accept throw and ends the loop.
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    OutputStream out = s.getOutputStream();
                    out.write("not http\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        // Daemon, so this thread cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    @Test
    public void fastestAnsweringServerWins() throws Exception {
        String slow = httpServer(600);
        String garbage = garbageServer();
        String fast = httpServer(0);
        // The fast server wins although it is listed last; the slow one answers 600 ms later and
        // the garbage one does not count.
        assertEquals(fast, BestCDNUtil.getBestCDN(new String[]{slow, garbage, fast}));
        // With only a server that never sends a status line, no URL qualifies and the result is
        // null.
        assertNull(BestCDNUtil.getBestCDN(new String[]{garbage}));
    }

    /**
     * The 20 s limit ends the test if probing the silent socket does not return.
     */
    @Test(timeout = 20_000)
    public void unreachableOrSilentEntriesAreLeftOut() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        // Closed at once, so connections to its port are refused.
        closed.close();
        // Takes the connection but never answers.
        ServerSocket silent = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        servers.add(silent);
        String fast = httpServer(0);
        // The refused URL and the silent URL are both left out, and the answering server is
        // returned.
        assertEquals(fast, BestCDNUtil.getBestCDN(new String[]{"http://127.0.0.1:" + closed.getLocalPort() + "/",
                "http://127.0.0.1:" + silent.getLocalPort() + "/", fast}));
    }
}
