// Stand-in for Glide's disk cache strategies; this stand-in keeps no disk cache.
package com.bumptech.glide.load.engine;

public abstract class DiskCacheStrategy {
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy() {
    };
}
