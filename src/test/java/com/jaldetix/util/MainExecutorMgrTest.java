/*
 * Checks that MainExecutorMgr.runLatest keeps only the newest of several tasks queued behind a
 * busy one.
 */
package com.jaldetix.util;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainExecutorMgrTest {

    @Test
    public void runLatestDropsWorkStillPending() throws Exception {
        List<String> ran = new ArrayList<>();
        CountDownLatch blocker = new CountDownLatch(1);
        // Keep the core thread busy so that the next two posts stay pending.
        MainExecutorMgr.runLatest(() -> {
            try {
                blocker.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        // The sleep gives the first task time to start and block, so the two posts that follow are
        // queued rather than run.
        Thread.sleep(100);
        MainExecutorMgr.runLatest(() -> ran.add("first"));
        MainExecutorMgr.runLatest(() -> ran.add("second"));
        blocker.countDown();
        CountDownLatch done = new CountDownLatch(1);
        Thread.sleep(100);
        // A last task posted after the unblock signals that the queue has drained, so the checks
        // below see the finished run list.
        MainExecutorMgr.runLatest(done::countDown);
        assertEquals(true, done.await(5, TimeUnit.SECONDS));
        // Only the second of the two pending tasks ran, because posting it replaced the first.
        assertEquals(1, ran.size());
        assertEquals("second", ran.get(0));
    }
}
