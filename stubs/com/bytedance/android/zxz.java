// Stand-in for the ad library's interstitial placement: shows no ad, only goes on to the next screen.
package com.bytedance.android;

import android.app.Activity;
import android.content.Intent;

public class zxz {
    private Activity activity;

    public zxz(Activity activity, String placement) {
        this.activity = activity;
    }

    public zxz(Activity activity, String placement, boolean preload) {
        this(activity, placement);
    }

    public zxz(Activity activity, String placement, boolean preload, xxe[] networks) {
        this(activity, placement);
    }

    // Starts cls when given, then finishes the calling screen when finish is true.
    public void j(Class<?> cls, boolean finish) {
        if (activity == null) {
            return;
        }
        if (cls != null) {
            activity.startActivity(new Intent(activity, cls));
        }
        if (finish) {
            activity.finish();
        }
    }

    public void j() {
        activity = null;
    }
}
