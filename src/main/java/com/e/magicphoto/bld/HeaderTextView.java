/*
 * Every instance inflated from XML uses the typeface from the asset PICOWA__.ttf, loaded in the
 * constructor.
 */
package com.e.magicphoto.bld;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HeaderTextView extends TextView {

    public HeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface=Typeface.createFromAsset(this.getContext().getAssets(),"PICOWA__.ttf");
        this.setTypeface(typeface);
    }



}
