/*
 * Every instance inflated from XML uses the typeface from the asset AMARANTH-REGULAR.TTF, which
 * createFromAsset must find at inflation time.
 */
package com.e.magicphoto.bld;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface=Typeface.createFromAsset(this.getContext().getAssets(),"AMARANTH-REGULAR.TTF");
        this.setTypeface(typeface);
    }



}
