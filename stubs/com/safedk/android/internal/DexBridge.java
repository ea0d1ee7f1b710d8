// Stand-in for the SafeDK SDK's application hook (outside code that can't be had): no SDK to start here.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
