// Stand-in for the ad library's Application base: its onCreate hands on to the app's InitializeMainApp().
package com.bytedance.android;

import android.app.Application;

public abstract class ApplicationEx extends Application {

    public abstract void InitializeMainApp();

    @Override
    public void onCreate() {
        super.onCreate();
        InitializeMainApp();
    }
}
