/*
 * Hands original and requested width and height to a native routine in the imageprocess library,
 * which returns the computed dimensions as floats.
 */
package com.e.magicphoto.bld;

import android.content.Context;

public class JniUtils {

    static {
        // The library loads when the class is first used.
        System.loadLibrary("imageprocess");
    }

    public static float[] resizeDimens(Context c, float oW, float oH, float rW, float rH){

        return getResizeDimensJNI(c, oW, oH, rW, rH);
    }

    private static native float[] getResizeDimensJNI(Context c, float oW, float oH, float rW, float rH);
}
