package com.bytedance.android;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.e.magicphoto.bld.DrawingView;
import com.e.magicphoto.bld.MainActivity;

/**
 * Touch listener of one photo layer (the container MainActivity.addImage builds: the hidden
 * unblurred DrawingView, then the visible side-blurred one). A touch selects the layer; one
 * finger drags the container, two fingers scale and rotate it.
 */
public class LayerTouchListener implements View.OnTouchListener {
    /**
     * Gesture modes: NONE moves nothing; DRAG follows one finger; ZOOM scales and rotates with
     * two.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only layer containers are handled; returning false leaves the touch to other views.
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select((ViewGroup) v);
                startDrag(v, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom; a third changes nothing.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(v, event);
                    startAngle = angle(v, event);
                    startScale = v.getScaleX();
                    startRotation = v.getRotation();
                    // Fingers 10 px or less apart give NONE, so 729 never divides by a near-zero
                    // distance.
                    mode = startDistance > 10f ? ZOOM : NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Parent-frame points don't move with the layer, so changing its translation
                    // doesn't feed back into the drag.
                    float[] p = point(v, event, 0);
                    v.setTranslationX(startTranslationX + p[0] - downX);
                    v.setTranslationY(startTranslationY + p[1] - downY);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // For example, fingers going from 200 px to 300 px apart at start scale 1 give
                    // 1.5.
                    float scale = startScale * distance(v, event) / startDistance;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                    // For example, the finger line turning from 0° to 30° adds 30° to the start
                    // rotation.
                    v.setRotation(startRotation + angle(v, event) - startAngle);
                    // Keeps the eraser's size on screen whatever the layer's scale.
                    if (MainActivity.selectedImageView != null) {
                        MainActivity.selectedImageView.setScale(scale);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where the layer is now.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // Resets the baseline so the layer doesn't jump to the remaining finger.
                startDrag(v, event, stays);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                // Other actions are not consumed.
                return false;
        }
        return true;
    }

    /**
     * Makes the touched layer the selected one: its visible view, its unblurred bitmap for the
     * side-blur bar, the delete button and the bar at the layer's own radius; moves the tutorial
     * from step 2 to 3.
     */
    private void select(ViewGroup layer) {
        // A layer needs the hidden and the visible DrawingView; otherwise nothing is selected.
        if (layer.getChildCount() < 2) {
            return;
        }
        // Children 0 and 1 must be DrawingViews, or the cast throws.
        DrawingView hidden = (DrawingView) layer.getChildAt(0);
        DrawingView visible = (DrawingView) layer.getChildAt(1);
        DrawingView previous = MainActivity.selectedImageView;
        // Touching the selected layer again skips the bitmap and bar setup, but still shows delete
        // and runs the tutorial step.
        if (previous != visible) {
            MainActivity.selectedImageView = visible;
            if (hidden.getDrawable() instanceof BitmapDrawable) {
                MainActivity.effbitmap = ((BitmapDrawable) hidden.getDrawable()).getBitmap();
            }
            // Erase mode follows the selection.
            if (previous != null && previous.isTouchEnabled()) {
                previous.setTouchEnabled(false);
                visible.setTouchEnabled(true);
            }
            visible.setScale(layer.getScaleX());
            Bitmap effbitmap = MainActivity.effbitmap;
            if (MainActivity.sideblur_seek != null && effbitmap != null) {
                // The radius is read first: a new max makes the bar re-blur the layer with its old progress.
                CharSequence radius = visible.getContentDescription();
                // The max is a third of the shorter side; for example, 900x600 gives 200.
                MainActivity.sideblur_seek.setMax(Math.min(effbitmap.getWidth(), effbitmap.getHeight()) / 3);
                try {
                    // The radius is kept as text in the content description. A null or non-number
                    // is caught, and the bar keeps its old progress.
                    MainActivity.sideblur_seek.setProgress(Integer.parseInt(radius.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (MainActivity.delete != null) {
            MainActivity.delete.setVisibility(View.VISIBLE);
        }
        SharedPreferences pref = MainActivity.pref;
        // Only tutorial step 2 advances; other steps are left alone.
        if (pref != null && pref.getInt("tut", 0) == 2) {
            MainActivity.clickadjust.setVisibility(View.GONE);
            MainActivity.clickonphoto.setVisibility(View.GONE);
            MainActivity.clickseek.setVisibility(View.VISIBLE);
            // commit writes synchronously, so the step is stored before the touch ends.
            pref.edit().putInt("tut", 3).commit();
        }
    }

    private void startDrag(View v, MotionEvent event, int pointerIndex) {
        mode = DRAG;
        float[] p = point(v, event, pointerIndex);
        downX = p[0];
        downY = p[1];
        startTranslationX = v.getTranslationX();
        startTranslationY = v.getTranslationY();
    }

    /** The pointer's position in the parent's frame (less the view's left and top). */
    public static float[] point(View v, MotionEvent event, int pointerIndex) {
        float[] p = {event.getX(pointerIndex), event.getY(pointerIndex)};
        v.getMatrix().mapPoints(p);
        return p;
    }

    /**
     * Needs at least two pointers; both are taken in the parent's frame.
     */
    public static float distance(View v, MotionEvent event) {
        float[] a = point(v, event, 0), b = point(v, event, 1);
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    private static float angle(View v, MotionEvent event) {
        float[] a = point(v, event, 0), b = point(v, event, 1);
        // Degrees of the line from pointer 0 to pointer 1, from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
