/*
 * A Button that sets its typeface from the kalinga.ttf asset each time one is built from layout
 * XML. It is built through the attribute-set constructor, the only one it declares.
 */
package com.e.magicphoto.bld;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class SimpleButton extends Button {
  public SimpleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
        "kalinga.ttf"));
  }


}
