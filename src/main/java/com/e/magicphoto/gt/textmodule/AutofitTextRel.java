/*
 * Wraps one centred, full-size TextView in a RelativeLayout and draws a white outline over it.
 * setTextInfo copies a TextInfo into the layout size, position, rotation and text styling, then
 * shrinks the font until the text fits. getTextInfo writes the box's current place back into that
 * same object, so the caller sees any drags. Every touch goes to a GestureDetector for double tap
 * and long press, while the view itself drags the box by the raw finger offset. It tells the
 * listener on down, on up or cancel, and after a real move.
 */
package com.e.magicphoto.gt.textmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.TextInfo;

/**
 * A movable text box on the photo: shows the text of a TextInfo with its asset font, colour, opacity,
 * shadow and background, the text size fitted to the box. A finger moves it; a double tap or a
 * long press asks the listener to edit it.
 */
public class AutofitTextRel extends RelativeLayout {

    public interface TouchEventListener {
        void onEditTextRequested();

        void onTextConfirmed(View view, String text);

        void onTextAdjusted();

        void onTouchUp(View view);

        void onTouchDown(View view);
    }

    private final TextView textView;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private TextInfo info = new TextInfo();
    private TouchEventListener listener;
    private boolean borderVisible = true;
    /**
     * These are raw screen coordinates of the down event. Raw values are used because the view
     * moves while it is being dragged, which would shift view-local coordinates under the finger.
     */
    private float downX;
    private float downY;
    /**
     * The view's position at the down event. Each move sets the position to this plus the finger
     * offset, so small errors never build up across moves.
     */
    private float startX;
    private float startY;
    /**
     * Records whether the current touch dragged the box. It is reset on each down, it stops a long
     * press from asking for an edit, and it decides whether onTextAdjusted is sent on release.
     */
    private boolean moved;

    public AutofitTextRel(Context context) {
        super(context);
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                requestEdit();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press asks for an edit only if this touch has not counted as a drag.
                if (!moved) {
                    requestEdit();
                }
            }
        });
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setTextInfo(TextInfo textInfo) {
        info = textInfo;
        // A width or height of 0 or less means the size is unset, so the box wraps its content.
        // fitText also skips sizing in that case.
        int width = info.getWidth() > 0 ? info.getWidth() : LayoutParams.WRAP_CONTENT;
        int height = info.getHeight() > 0 ? info.getHeight() : LayoutParams.WRAP_CONTENT;
        // Existing layout params are reused so the type the parent attached is kept. Only a box
        // not yet added to a parent gets new RelativeLayout params.
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        setX(info.getX());
        setY(info.getY());
        setRotation(info.getRotation());

        String text = info.getText() == null ? "" : info.getText();
        textView.setText(text);
        textView.setTypeface(loadFont(getContext(), info.getFontName()));
        // Opacity is a percentage clamped to 0–100 and scaled to 0–255. For example, 40 gives
        // round(102.0) = 102. This value replaces the colour's own alpha.
        int alpha = Math.round(255f * Math.max(0, Math.min(100, info.getTextAlpha())) / 100f);
        textView.setTextColor(Color.argb(alpha, Color.red(info.getTextColor()), Color.green(info.getTextColor()), Color.blue(info.getTextColor())));
        // The shadow progress serves as the blur radius in pixels, with no offset. A value of 0 or
        // less clears any earlier shadow, so a box that is set up again does not keep it.
        if (info.getShadowProg() > 0) {
            textView.setShadowLayer(info.getShadowProg(), 0f, 0f, info.getShadowColor());
        } else {
            textView.setShadowLayer(0f, 0f, 0f, 0);
        }
        textView.setBackground(background());
        fitText(text, info.getWidth(), info.getHeight());
    }

    /** The current settings, with the place, size and rotation the box has now. */
    public TextInfo getTextInfo() {
        info.setX(getX());
        info.setY(getY());
        // Before the first layout pass the width is 0, so the stored size is kept rather than
        // overwritten with zeros.
        if (getWidth() > 0) {
            info.setWidth(getWidth());
            info.setHeight(getHeight());
        }
        info.setRotation(getRotation());
        return info;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, including the ones the switch handles, so double
        // taps and long presses are seen alongside drags.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touched box comes to the front, so it is the last child: the one an edit
                // replaces.
                bringToFront();
                setBorderVisibility(true);
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A move beyond 4 px on either axis counts as a drag. Smaller jitter still moves
                // the box but leaves moved false.
                if (Math.abs(dx) > 4 || Math.abs(dy) > 4) {
                    moved = true;
                }
                setX(startX + dx);
                setY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up, so an interrupted drag still reports the box's new
                // place.
                if (listener != null) {
                    if (moved) {
                        listener.onTextAdjusted();
                    }
                    listener.onTouchUp(this);
                }
                return true;
            default:
                // Every action is consumed, so once a touch starts on the box it never passes to
                // views beneath it.
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderVisible) {
            // The 1.5 px inset is half of the 3 px stroke, so the whole stroke lies inside the
            // view's bounds instead of half of it being clipped at the edges.
            canvas.drawRect(1.5f, 1.5f, getWidth() - 1.5f, getHeight() - 1.5f, borderPaint);
        }
    }

    private void requestEdit() {
        if (listener != null) {
            listener.onEditTextRequested();
        }
    }

    /**
     * Package-visible so the editor screen can preview the same font. A null or empty name, and
     * any failure to load the asset, fall back to the default typeface.
     */
    static Typeface loadFont(Context context, String fontName) {
        if (fontName != null && fontName.length() > 0) {
            try {
                return Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Typeface.DEFAULT;
    }

    /** The named drawable, else the colour (when set), at the background opacity. */
    private Drawable background() {
        Drawable drawable = null;
        String name = info.getBgDrawable();
        // A name of null, empty or the string 0 means no drawable. The editor screen sends 0 when
        // it received no drawable name.
        if (name != null && !name.equals("0") && name.length() > 0) {
            int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 for an unknown name; the drawable then stays null and the
            // colour is tried instead.
            if (id != 0) {
                // mutate gives this box its own drawable state, so setting its alpha does not
                // change other users of the same resource.
                drawable = getResources().getDrawable(id, null).mutate();
            }
        }
        // A colour value of 0 counts as no background colour.
        if (drawable == null && info.getBgColor() != 0) {
            drawable = new ColorDrawable(info.getBgColor());
        }
        if (drawable != null) {
            // Background opacity is clamped straight to 0–255, unlike text opacity, which is a
            // percentage.
            drawable.setAlpha(Math.max(0, Math.min(255, info.getBgAlpha())));
        }
        return drawable;
    }

    /** Picks the largest text size at which every line fits the box. */
    private void fitText(String text, int width, int height) {
        if (width <= 0 || height <= 0 || text.length() == 0) {
            return;
        }
        // Trial sizes are measured on a copy of the TextView's paint, so the copy keeps the
        // typeface while the displayed text is left untouched.
        Paint paint = new Paint(textView.getPaint());
        String[] lines = text.split("\n");
        // The size starts at the box height in pixels and shrinks by 10% each step. Each line must
        // fit within 90% of the width and all lines within 90% of the height. A 200 px box tries
        // 200, 180, 162 and so on.
        float size = height;
        // The loop ends at the first size at or below 6 px, even if the text still overflows. For
        // example, 6.5 fails and becomes 5.85, which is then applied.
        while (size > 6f) {
            paint.setTextSize(size);
            float widest = 0;
            for (String line : lines) {
                widest = Math.max(widest, paint.measureText(line));
            }
            // The line height is the paint's font spacing, so n lines need n times that spacing.
            if (widest <= width * 0.9f && lines.length * paint.getFontSpacing() <= height * 0.9f) {
                break;
            }
            size *= 0.9f;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
