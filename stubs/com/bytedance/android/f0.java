// Stand-in for the image loader: decodes a resource id or Uri at the requested size into an ImageView.
package com.bytedance.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public class f0 {
    private final Context context;

    private f0(Context context) {
        this.context = context;
    }

    public static f0 dhu(Context context) {
        return new f0(context);
    }

    public j j(Integer resId) {
        return new j(context, resId, null);
    }

    public j j(Uri uri) {
        return new j(context, null, uri);
    }

    // One request: source, size, crop, placeholder and error image, then into(ImageView).
    public static class j {
        private final Context context;
        private final Integer resId;
        private final Uri uri;
        private boolean crop;
        private int width;
        private int height;
        private int placeholder;
        private int error;

        j(Context context, Integer resId, Uri uri) {
            this.context = context;
            this.resId = resId;
            this.uri = uri;
        }

        // Thumbnail size multiplier: the request decodes at the target size already.
        public j j(float sizeMultiplier) {
            return this;
        }

        public j j(xd cache) {
            return this;
        }

        // Skip the memory cache: nothing is cached here.
        public j j(boolean skipMemoryCache) {
            return this;
        }

        public j zj7() {
            crop = true;
            return this;
        }

        public j j(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        // No transition animation here.
        public j j() {
            return this;
        }

        public j j(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public j dhu(int error) {
            this.error = error;
            return this;
        }

        public void j(ImageView view) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decode(options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
                bitmap = decode(options);
                if (bitmap != null && crop && width > 0 && height > 0) {
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (error != 0) {
                view.setImageResource(error);
            }
        }

        private Bitmap decode(BitmapFactory.Options options) throws Exception {
            if (resId != null) {
                return BitmapFactory.decodeResource(context.getResources(), resId, options);
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
    }
}
