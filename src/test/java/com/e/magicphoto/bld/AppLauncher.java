/*
 * Starts one activity under Robolectric and saves a PNG of what it draws. The launcher activity is
 * used unless the run.activity property names another, and the image goes to run.out or
 * screen.png. The decor view is measured, laid out and drawn into a bitmap at the configured
 * screen size.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Plays the host's part for the start command: starts the launcher activity (or the one named by
 * -Drun.activity) the way a device would and writes a PNG of its screen (-Drun.out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("run.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // The class is loaded from the intent's component, so a name given in run.activity must be
        // the full name of an Activity subclass, or asSubclass throws ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible before the screen is
        // drawn.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Work the activity posted while starting runs now, so the picture shows its result.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // 720 x 1480 px is the configured 360 x 740 dp at xhdpi, two pixels per dp.
        int w = 720, h = 1480;
        // Exact specs make the decor view fill the whole bitmap regardless of its own layout
        // parameters.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // A relative path is written relative to the working directory of the test run.
        String out = System.getProperty("run.out", "screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Started " + cls.getName() + "; screen written to " + out);
    }
}
