// Adapter to the served Glide: the image loader's request chain, step by step onto Glide's.
package com.bytedance.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class f0 {
    private final RequestManager manager;

    private f0(RequestManager manager) {
        this.manager = manager;
    }

    public static f0 dhu(Context context) {
        return new f0(Glide.with(context));
    }

    public j j(Integer resId) {
        return new j(manager.load(resId));
    }

    public j j(Uri uri) {
        return new j(manager.load(uri));
    }

    // One request: source, size, crop, placeholder and error image, then into(ImageView).
    public static class j {
        private RequestBuilder<Drawable> request;

        j(RequestBuilder<Drawable> request) {
            this.request = request;
        }

        public j j(float sizeMultiplier) {
            request = request.thumbnail(sizeMultiplier);
            return this;
        }

        public j j(DiskCacheStrategy cache) {
            request = request.diskCacheStrategy(cache);
            return this;
        }

        public j j(boolean skipMemoryCache) {
            request = request.skipMemoryCache(skipMemoryCache);
            return this;
        }

        public j zj7() {
            request = request.centerCrop();
            return this;
        }

        public j j(int width, int height) {
            request = request.override(width, height);
            return this;
        }

        public j j() {
            request = request.dontAnimate();
            return this;
        }

        public j j(int placeholder) {
            request = request.placeholder(placeholder);
            return this;
        }

        public j dhu(int error) {
            request = request.error(error);
            return this;
        }

        public void j(ImageView view) {
            request.into(view);
        }
    }
}
