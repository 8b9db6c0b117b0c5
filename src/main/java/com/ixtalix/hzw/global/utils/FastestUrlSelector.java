/*
 * 客服地址优选：并发探测每个地址，最先返回 2xx/3xx 的地址胜出；全部失败时回调 null。
 */
package com.ixtalix.hzw.global.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts one thread per URL, and all results are posted to the main thread.
 */
public class FastestUrlSelector {
    /**
     * Applies in milliseconds to both the connect and the read of each probe.
     */
    private static final int TIMEOUT = 5000;

    public interface Callback {
        void onResult(String bestUrl);
    }

    /**
     * assets 里的 JSON 数组，如 ["https://a.example/kf", ...]；读不到时为空列表。
     */
    public static List<String> loadUrlsFromAssets(Context context, String fileName) {
        List<String> urls = new ArrayList<>();
        try (InputStream in = context.getAssets().open(fileName)) {
            // Treats available() as the whole asset size. A read result of -1 is clamped to 0,
            // which gives an empty string that fails to parse and leaves the list empty.
            byte[] data = new byte[in.available()];
            int n = in.read(data);
            JSONArray array = new JSONArray(new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    public static void findFastestUrl(List<String> urls, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // Even a null or empty list answers through a post, so the callback always runs later on
        // the main thread.
        if (urls == null || urls.isEmpty()) {
            main.post(() -> callback.onResult(null));
            return;
        }
        // done lets exactly one result through; remaining counts the probes that have not failed
        // yet.
        AtomicBoolean done = new AtomicBoolean(false);
        AtomicInteger remaining = new AtomicInteger(urls.size());
        for (String url : urls) {
            new Thread(() -> {
                boolean ok = probe(url);
                if (ok && done.compareAndSet(false, true)) {
                    main.post(() -> callback.onResult(url));
                } else if (remaining.decrementAndGet() == 0 && done.compareAndSet(false, true)) {
                    main.post(() -> callback.onResult(null));
                }
            }).start();
        }
    }

    private static boolean probe(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // HEAD fetches only the status, with no body. Codes from 200 to 399 count as
            // reachable.
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
