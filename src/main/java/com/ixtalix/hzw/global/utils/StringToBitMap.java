/*
 * 把游戏给的图片字符串转成 Bitmap：base64（可带 data:image/...;base64, 前缀）或 http(s) 地址。
 * 在子线程转换，回调也在该子线程。
 */
package com.ixtalix.hzw.global.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class StringToBitMap {

    public interface StringToBitmapCallbace {
        void success(Bitmap bitmap);

        void fail();
    }

    public void stringtoBitmap(String string, StringToBitmapCallbace callbace) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                if (string.startsWith("http://") || string.startsWith("https://")) {
                    bitmap = BitMapUtil.download(string);
                } else {
                    // Everything up to and including the first comma is dropped, so a data URI
                    // keeps only its payload. A string with no comma is decoded whole.
                    String data = string.contains(",") ? string.substring(string.indexOf(',') + 1) : string;
                    // Bad base64 throws IllegalArgumentException, and a null string throws on
                    // startsWith. Both are caught and end in fail.
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that do not form an image, which also
                    // leads to fail.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                callbace.success(bitmap);
            } else {
                callbace.fail();
            }
        }).start();
    }
}
