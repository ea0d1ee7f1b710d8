// Adapter to the served subsampling-scale-image-view: the image source for a bitmap.
package com.bytedance.android;

import android.graphics.Bitmap;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class aa {
    public static ImageSource j(Bitmap bitmap) {
        return ImageSource.bitmap(bitmap);
    }
}
