package com.e.magicphoto.bld.scale;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The share screen's zoomable image view: the served subsampling view under the name its layout
 * uses.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    /**
     * Both constructors pass straight through; the two-argument one is the one layout inflation
     * calls.
     */
    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
