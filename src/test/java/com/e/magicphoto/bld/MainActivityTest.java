/*
 * Starts MainActivity under Robolectric as on a fresh install and checks the first tutorial step.
 * The stored "tut" step reads 0 and the clickback hint is visible. Only the static backs button is
 * enabled, while camgal and done stay disabled.
 */
package com.e.magicphoto.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchShowsTheFirstTutorialHint() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("tut", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clickback).getVisibility());
        // The buttons are read through MainActivity's static fields, which setup() has filled by
        // this point.
        assertTrue(MainActivity.backs.isEnabled());
        assertFalse(MainActivity.camgal.isEnabled());
        assertFalse(MainActivity.done.isEnabled());
    }
}
