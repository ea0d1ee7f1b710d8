// Adapter to the served Glide: the image loader's disk cache choices are Glide's.
package com.bytedance.android;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class xd {
    public static final DiskCacheStrategy NONE = DiskCacheStrategy.NONE;

    private xd() {
    }
}
