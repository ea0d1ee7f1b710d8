package com.e.magicphoto.bld;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Storage as on a device for the tests that use it: mounted, DCIM inside it, FileProvider's roots read anew. */
final class Storage {

    /**
     * Call this before the test first asks FileProvider for a URI, so its roots come from this
     * test's folders.
     */
    static void mount() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider caches its roots statically, while each test has a new storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it needs setAccessible and is read with get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
