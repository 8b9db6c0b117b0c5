/*
 * 在子线程下载网络图片为 Bitmap，回调在主线程。
 */
package com.ixtalix.hzw.global.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitMapUtil {

    public interface BitmapCallBack {
        void success(Bitmap bitmap);

        void fail(String msg);
    }

    /**
     * Starts a new thread on every call, and the callback runs exactly once, on the main thread.
     */
    public void returnBitMap(Context context, String url, BitmapCallBack callBack) {
        new Thread(() -> {
            Bitmap bitmap = null;
            // Used when download returns null without throwing, which happens when decodeStream
            // can't decode the bytes.
            String error = "decode failed";
            try {
                bitmap = download(url);
            } catch (Exception e) {
                error = e.toString();
            }
            // Copied into final locals so the main-thread lambda can capture them.
            Bitmap result = bitmap;
            String msg = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null) {
                    callBack.success(result);
                } else {
                    callBack.fail(msg);
                }
            });
        }).start();
    }

    /**
     * Times out after 10 s to connect and 20 s between reads. A 4xx or 5xx status makes
     * getInputStream throw, and returnBitMap passes the exception text to fail.
     */
    static Bitmap download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }
}
