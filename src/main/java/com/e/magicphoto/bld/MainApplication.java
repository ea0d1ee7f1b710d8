/*
 * Application subclass that installs MultiDex as soon as its base context is attached. Its
 * onCreate logs, runs a SafeDK hook and only then runs the superclass onCreate.
 */
package com.e.magicphoto.bld;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.bytedance.android.ApplicationEx;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MainApplication extends ApplicationEx {

    // Runs the base onCreate after the SafeDK hook.
    public static void callOnCreate(MainApplication application) {
        application.superOnCreate();
    }

    @Override
    public void InitializeMainApp() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any class that lives in a secondary dex file
        // is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/e/magicphoto/bld/MainApplication;->onCreate()V");
        // The hook runs before the base onCreate, so any setup it does comes first.
        DexBridge.appClassOnCreateBefore(this);
        callOnCreate(this);
    }

    /**
     * This wrapper lets the static callOnCreate reach super.onCreate, which it could not call
     * directly.
     */
    private void superOnCreate() {
        super.onCreate();
    }

}
