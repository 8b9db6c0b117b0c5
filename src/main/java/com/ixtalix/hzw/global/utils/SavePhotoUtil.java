/*
 * 把图片存进系统相册（Pictures 目录下的 MediaStore 图片），在子线程完成并回调。
 */
package com.ixtalix.hzw.global.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

public class SavePhotoUtil {

    public interface SaveToSystemCallback {
        void success();

        void fail();
    }

    /**
     * Starts a new thread for each call. success or fail is called on that worker thread, not the
     * UI thread, so callers must post any UI work themselves.
     */
    public void saveToSystemGallery(Context context, Bitmap bitmap, SaveToSystemCallback callback) {
        new Thread(() -> {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // The display name comes from the current time in milliseconds, so saves made in
            // different milliseconds get different names.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The image goes into the shared Pictures collection rather than an app-private
            // folder.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // insert returns null when the row cannot be created. Nothing is then written and fail
            // is reported.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            boolean saved = false;
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // saved is true only with an open stream and a true result from compress. PNG
                    // is lossless, so the quality of 100 has no effect. Write exceptions are
                    // caught and also end in fail.
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (saved) {
                callback.success();
            } else {
                callback.fail();
            }
        }).start();
    }
}
