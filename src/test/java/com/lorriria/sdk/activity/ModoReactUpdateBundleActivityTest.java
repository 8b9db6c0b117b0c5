/*
 * Checks that the bundle-update React screen uploads a client log when it stays open for two
 * minutes, and that no log arrives when it closes first. Time is advanced on Robolectric's main
 * looper, but the upload reaches StubServer on another thread. logs(count) therefore polls for up
 * to 100 rounds of 50 ms before reading the /uploadClientLog requests.
 */
package com.lorriria.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModoReactUpdateBundleActivityTest extends ReactScreenTest {

    private int closed;

    /**
     * The server is started once per class and cleared before each test, so request counts start
     * at zero.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    private ModoReactUpdateBundleActivity open() {
        ModoReactUpdateBundleActivity.open(app, () -> closed++);
        return started(ModoReactUpdateBundleActivity.class);
    }

    private static void idleFor(Duration duration) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Returns as soon as count requests are seen, so logs(0) does not wait at all.
     */
    private static List<StubServer.Request> logs(int count) throws InterruptedException {
        for (int i = 0; i < 100 && StubServer.requests("/uploadClientLog").size() < count; i++) {
            Thread.sleep(50);
        }
        return StubServer.requests("/uploadClientLog");
    }

    @Test
    public void aScreenStillOpenAfterTwoMinutesSendsOneLog() throws Exception {
        ModoReactUpdateBundleActivity activity = open();
        assertEquals("evaluation", rootView(activity).getJSModuleName());
        // One millisecond short of two minutes nothing is logged; advancing five more minutes then
        // yields exactly one log, not one per period.
        idleFor(Duration.ofMillis(2 * 60 * 1000 - 1));
        assertEquals(0, logs(0).size());
        idleFor(Duration.ofMinutes(5));
        List<StubServer.Request> logs = logs(1);
        assertEquals(1, logs.size());
        String content = logs.get(0).json().get("content").getAsString();
        assertTrue(content, content.startsWith("RN Bundle Update more than 2 minutes, deviceId:"));
    }

    @Test
    public void evaluationGoClosesBeforeTheLog() throws Exception {
        ModoReactUpdateBundleActivity activity = open();
        // evaluationGo calls the close callback and finishes the screen. Even after three minutes
        // of looper time and a 300 ms wall-clock wait, no upload arrives.
        js("evaluationGo");
        assertEquals(1, closed);
        assertTrue(activity.isFinishing());
        idleFor(Duration.ofMinutes(3));
        Thread.sleep(300);
        assertEquals(0, logs(0).size());
    }
}
