package com.ixtalix.hzw.global.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what a request callback is told, running the main looper while it waits. */
class Outcomes implements BaseHttp.RequestCallback {
    final List<String> successes = new CopyOnWriteArrayList<>();
    final List<String> fails = new CopyOnWriteArrayList<>();

    @Override
    public void success(String result) {
        successes.add(result);
    }

    @Override
    public void fail(String msg) {
        fails.add(msg);
    }

    /** Waits until there are at least n outcomes, then lets late ones arrive for a short while. */
    Outcomes await(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (successes.size() + fails.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }
}
