package com.e.magicphoto.bld;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JniUtilsTest {

    @Test
    public void resizeDimensFitsTheBoxKeepingTheRatio() {
        // A small wide picture is scaled up to the box's width, a large tall one down to its height.
        assertArrayEquals(new float[]{400f, 200f},
                JniUtils.resizeDimens(RuntimeEnvironment.getApplication(), 100f, 50f, 400f, 600f), 0.01f);
        // 100x50 into 400x600: the scales are 4 and 12, so the smaller (4) gives 400x200.
        // 1000x2000: the scales are 0.4 and 0.3, so 0.3 gives 300x600.
        assertArrayEquals(new float[]{300f, 600f},
                JniUtils.resizeDimens(RuntimeEnvironment.getApplication(), 1000f, 2000f, 400f, 600f), 0.01f);
    }
}
