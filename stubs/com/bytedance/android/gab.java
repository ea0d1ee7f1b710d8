// Stand-in for the GPU image library's offscreen renderer: draws no shader, so the result is the image as given.
package com.bytedance.android;

import android.content.Context;
import android.graphics.Bitmap;

public class gab {
    private ljs filter;

    public gab(Context context) {
    }

    public void j(ljs filter) {
        this.filter = filter;
    }

    public Bitmap dhu(Bitmap bitmap) {
        return bitmap;
    }
}
