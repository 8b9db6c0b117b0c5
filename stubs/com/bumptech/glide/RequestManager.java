// Stand-in for Glide's request manager.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

public class RequestManager {

    public RequestBuilder<Drawable> load(String path) {
        return new RequestBuilder<>(path);
    }
}
