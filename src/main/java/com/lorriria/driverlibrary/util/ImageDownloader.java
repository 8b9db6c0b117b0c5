/*
 * 在子线程把网络文件（加载页图片、开场视频）下载到给定路径，先写临时文件，完成后改名；回调也在该子线程。
 */
package com.lorriria.driverlibrary.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

    public interface DownloadListener {
        void onSuccess();

        void onFailed(String msg);
    }

    /**
     * Returns at once and starts a new thread for each call; the listener runs on that thread, not
     * on the main thread.
     */
    public static void downloadImage(String url, String filePath, DownloadListener listener) {
        new Thread(() -> {
            File target = new File(filePath);
            // The data is written to a sibling ".tmp" file, e.g. "/a/b.png.tmp" for "/a/b.png", so
            // the target path only appears once the download is complete.
            File tmp = new File(filePath + ".tmp");
            try {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                try {
                    // Any status other than 200 aborts; for example a 404 reaches onFailed as
                    // "java.lang.Exception: http 404".
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("http " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                } finally {
                    // Done in finally so the connection is released even when reading or writing
                    // fails.
                    connection.disconnect();
                }
                if (!tmp.renameTo(target)) {
                    throw new Exception("cannot write " + filePath);
                }
                listener.onSuccess();
            } catch (Exception e) {
                // Removes the partial temp file, leaving any file already at the target untouched.
                tmp.delete();
                listener.onFailed(e.toString());
            }
        }).start();
    }
}
