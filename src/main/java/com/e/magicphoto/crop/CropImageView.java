package com.e.magicphoto.crop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's crop view: the served cropper's view under the name the crop screens use.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    /**
     * Layout inflation uses the two-argument constructor; this one serves creation in code.
     */
    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
