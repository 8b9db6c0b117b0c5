// Stand-in for Glide's request builder: loads a local image file into the ImageView.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class RequestBuilder<TranscodeType> {
    private final String path;

    RequestBuilder(String path) {
        this.path = path;
    }

    /**
     * The options are ignored, unlike Glide.
     */
    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        return this;
    }

    public ImageView into(ImageView view) {
        // The file is decoded on the calling thread, unlike Glide.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        return view;
    }
}
