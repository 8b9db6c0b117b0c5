package com.jaldetix.util;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * The image engine of the picture picker.
 */
public class PickerEngineUtil {

    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }

    /** Shows a picked local image file. */
    public static class GlideEngine {
        public void loadImage(ImageView imageView, String path) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
