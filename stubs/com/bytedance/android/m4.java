// Stand-in for the ad library's inline banner placement: shows no ad in its container.
package com.bytedance.android;

import android.view.ViewGroup;

public class m4 {
    private ViewGroup container;

    public m4(ViewGroup container, String placement, he9.dhu size) {
        this.container = container;
    }

    public void j() {
        container = null;
    }
}
