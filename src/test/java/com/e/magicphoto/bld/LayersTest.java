/*
 * Exercises MainActivity's layer compositor through its own UI under Robolectric. Each photo
 * arrives the app's way: the camera/gallery dialog is tapped, a solid-colour PNG is written where
 * the app expects it, the result is fed back, and CropActivity1's save result is fed back too, so
 * a new RelativeLayout layer is appended to rel1. Synthetic touches go through the whole window to
 * select, drag, pinch and erase. Checks read MainActivity's static views and fields, the tutorial
 * step kept in the "tut" preference, and layer bitmap pixels. Every test must call start first: it
 * sets the tutorial step, resets static state and builds a fresh activity used by all helpers.
 */
package com.e.magicphoto.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.LayerTouchListener;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {
    private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
    /**
     * Built anew by start in each test; every helper that dispatches touches or reads views uses
     * it.
     */
    private MainActivity main;

    @Test
    public void photoFromGalleryOrCameraBecomesACentredSideBlurredLayer() throws Exception {
        // Step 1 of the tutorial, so adding a photo can be seen moving it on.
        start(1);
        RelativeLayout layer = addLayer(Color.RED, false);
        // The content description records lock state; the layer list toggles it.
        assertEquals("Unlocked", layer.getContentDescription());
        assertTrue(shadowOf(layer).getOnTouchListener() instanceof LayerTouchListener);
        // Horizontally centred: left margin plus width plus an equal right margin equals the
        // parent's width, within 1 px.
        assertEquals(rel1().getWidth(), 2 * layer.getLeft() + layer.getWidth(), 1);
        // Child 0 keeps the untouched picture and stays invisible; child 1 is the visible copy
        // that opacity, side blur and erasing change.
        DrawingView hidden = (DrawingView) layer.getChildAt(0), shown = (DrawingView) layer.getChildAt(1);
        assertEquals(INVISIBLE, hidden.getVisibility());
        assertEquals(125, shown.getImageAlpha());
        assertEquals(Color.RED, bmp(hidden).getPixel(1, 1));
        // The edge of the shown copy is almost transparent from the side blur, while its centre
        // stays solid red.
        assertTrue(Color.alpha(bmp(shown).getPixel(1, 1)) < 40);
        assertEquals(Color.RED, bmp(shown).getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
        // Adding the first photo moves the tutorial from step 1 to step 2.
        assertEquals(2, tut());
        assertEquals(VISIBLE, MainActivity.clickadjust.getVisibility());

        // The camera path: the photo is read from main.photoFile, and the result carries no
        // intent.
        addLayer(Color.BLUE, true);
        assertEquals(2, rel1().getChildCount());
        // The new layer is appended last, so it is drawn above the first.
        assertEquals(Color.BLUE, bmp((ImageView) ((RelativeLayout) rel1().getChildAt(1)).getChildAt(0)).getPixel(1, 1));
    }

    @Test
    public void touchSelectsDragsPinchesAndMovesTheTutorialToStep3() throws Exception {
        start(1);
        // a is 150x300 (tall) and b is the default 300x150 (wide). The different sizes matter for
        // the side-blur bar check below.
        RelativeLayout a = addLayer(Color.RED, false, 150, 300), b = addLayer(Color.BLUE, false);
        MainActivity.opacity.performClick();
        idle();
        assertEquals(VISIBLE, MainActivity.clickonphoto.getVisibility());
        slide(MainActivity.seek, 0.5f);
        assertEquals(2, tut()); // only touching the photo leads on from step 2

        // The drag distance is 60 % of b's height.
        int h = b.getHeight(), dy = h * 6 / 10;
        gesture(b, DOWN, 0.5f, 0.5f);
        // Touching a photo at step 2 moves on to step 3 and shows the next hint.
        assertEquals(3, tut());
        assertEquals(VISIBLE, MainActivity.clickseek.getVisibility());
        assertSame(b.getChildAt(1), MainActivity.selectedImageView);
        // The selected layer's untouched bitmap (child 0) is exposed as effbitmap.
        assertSame(bmp((ImageView) b.getChildAt(0)), MainActivity.effbitmap);
        assertEquals(VISIBLE, MainActivity.delete.getVisibility());
        float bx = winX(b, 0.5f), by = winY(b, 0.5f) + dy;
        main.dispatchTouchEvent(ev(MOVE, bx, by));
        main.dispatchTouchEvent(ev(UP, bx, by));
        // A one-finger drag of dy window pixels moves the layer by exactly dy.
        assertEquals(dy, b.getTranslationY(), 0.01);
        idle();

        // a and b differ in size, so selecting a changes the bar's max: a keeps its own radius
        String radiusA = a.getChildAt(1).getContentDescription().toString();
        // Sets b's radius to 20 % of a bar whose max depends on b's size.
        slide(MainActivity.sideblur_seek, 0.2f);
        String radiusB = b.getChildAt(1).getContentDescription().toString();
        assertNotEquals(radiusA, radiusB);
        // Tapping a selects it and moves the bar back to a's stored radius; tapping b afterwards
        // restores b's.
        tapOn(a, 0.5f, 0.2f);
        assertSame(a.getChildAt(1), MainActivity.selectedImageView);
        assertEquals(radiusA, a.getChildAt(1).getContentDescription());
        assertEquals(radiusA, "" + MainActivity.sideblur_seek.getProgress());
        tapOn(b, 0.5f, 0.9f);
        assertEquals(radiusB, "" + MainActivity.sideblur_seek.getProgress());

        DrawingView shown = (DrawingView) b.getChildAt(1);
        // The stroke width before the pinch, to check how it scales.
        int stroke = shown.strokeWidth;
        float cx = winX(b, 0.5f), cy = winY(b, 0.5f);
        main.dispatchTouchEvent(ev(DOWN, cx - 100, cy));
        // The second finger comes down 200 px to the right of the first. Its index (1) is shifted
        // into the pointer-index bits of ACTION_POINTER_DOWN.
        main.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy));
        float[] p = null;
        for (int i = 1; i <= 6; i++) { // from 200 to 150 px apart, turning from 0 to 30 degrees
            // At i = 6, r = (200 - 50) / 2 = 75 and t = 30 degrees, so the fingers end 150 px
            // apart and at 30 degrees.
            double r = (200 - 50 * i / 6.0) / 2, t = Math.toRadians(5 * i);
            float rx = (float) (r * Math.cos(t)), ry = (float) (r * Math.sin(t));
            p = new float[]{cx - rx, cy - ry, cx + rx, cy + ry};
            main.dispatchTouchEvent(ev(MOVE, p));
        }
        // 150 / 200 gives scale 0.75, and the 30-degree turn becomes the rotation.
        assertEquals(0.75f, b.getScaleX(), 0.01);
        assertEquals(30f, b.getRotation(), 0.01);
        // The stroke width is divided by the scale, so the brush keeps its on-screen size. For
        // example, 30 becomes 40.
        assertEquals((int) (stroke / 0.75f), shown.strokeWidth);

        // the first finger lifts, the second drags on by 40 px
        float tx = b.getTranslationX(), ty = b.getTranslationY();
        // No pointer index in the action means index 0, so the first finger lifts.
        main.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP, p));
        // A single pointer with id 1 is the finger that stays down; it moves 40 px right.
        main.dispatchTouchEvent(evFrom(MOVE, 1, p[2] + 40, p[3]));
        // The layer follows the remaining finger on x only, with no jump on y.
        assertEquals(tx + 40, b.getTranslationX(), 0.01);
        assertEquals(ty, b.getTranslationY(), 0.01);
    }

    @Test
    public void opacityAndSideBlurBarsChangeTheSelectedLayer() throws Exception {
        // Step 3: this test continues from the selected-photo hint.
        start(3);
        RelativeLayout layer = addLayer(Color.RED, false);
        tapOn(layer, 0.5f, 0.5f);
        MainActivity.opacity.performClick();
        idle();
        DrawingView shown = (DrawingView) layer.getChildAt(1);
        slide(MainActivity.seek, 0.8f);
        // Sliding to 80 % gives a progress above 150, which implies a bar max near 255.
        assertTrue(MainActivity.seek.getProgress() > 150);
        // Opacity is inverted: the image alpha is 255 minus the bar's progress.
        assertEquals(255 - MainActivity.seek.getProgress(), shown.getImageAlpha());
        // Changing opacity at step 3 moves on to step 4 and enables the erase button.
        assertEquals(4, tut());
        assertEquals(VISIBLE, MainActivity.clickclear.getVisibility());
        assertTrue(MainActivity.clear.isEnabled());

        // 5 % in from the left edge, where the side blur fades the picture.
        int x = layer.getWidth() / 20, y = layer.getHeight() / 2;
        int before = Color.alpha(bmp(shown).getPixel(x, y));
        // A small radius fades less, so the edge pixel becomes markedly more opaque.
        slide(MainActivity.sideblur_seek, 0.05f);
        // The current radius is stored on the shown view as its content description, which is how
        // each layer keeps its own radius.
        assertEquals("" + MainActivity.sideblur_seek.getProgress(), shown.getContentDescription());
        assertTrue(Color.alpha(bmp(shown).getPixel(x, y)) > before + 50);
        // The blur touches only the shown copy; the hidden child stays solid red.
        assertEquals(Color.RED, bmp((ImageView) layer.getChildAt(0)).getPixel(x, y));
    }

    @Test
    public void eraseStrokesUndoRedoBrushAndTheLastTutorialSteps() throws Exception {
        start(4);
        RelativeLayout layer = addLayer(Color.RED, false);
        tapOn(layer, 0.5f, 0.5f);
        // Erase mode is switched on for the selected layer.
        MainActivity.clear.performClick();
        idle();
        DrawingView shown = (DrawingView) MainActivity.selectedImageView;
        assertTrue(shown.isTouchEnabled());
        assertEquals(VISIBLE, MainActivity.clear_rel.getVisibility());
        assertEquals(VISIBLE, MainActivity.touchtoclear.getVisibility());
        // A frame is drawn before every pixel read below, since the erase checks read the bitmap
        // only after a draw.
        render(shown);
        // The alphas at 25 %, 50 % and 75 % of the width, on the middle row. erased() reads them
        // back by index 0, 1 and 2.
        original = new int[]{alphaAt(shown, 0.25f), alphaAt(shown, 0.5f), alphaAt(shown, 0.75f)};

        gesture(layer, DOWN, 0.25f, 0.1f);
        gesture(layer, MOVE, 0.25f, 0.9f);
        // While a stroke is under way, the erase bar is hidden and the brush preview is drawn.
        assertEquals(GONE, MainActivity.clear_rel.getVisibility());
        assertTrue(brushShown());
        gesture(layer, UP, 0.25f, 0.9f);
        assertFalse(brushShown());
        // On lift, the bar returns and the preview clears.
        assertEquals(VISIBLE, MainActivity.clear_rel.getVisibility());
        render(shown);
        // Erased means below a quarter of the starting alpha, and only in the stroked column.
        assertTrue(erased(shown, 0.25f));
        assertEquals(original[1], alphaAt(shown, 0.5f));
        // the first stroke at step 4 ends the tutorial: last hints, then two taps on the overlays
        assertEquals(5, tut());
        assertEquals(VISIBLE, MainActivity.clickdone.getVisibility());
        tap(0.5f, 0.1f);
        assertEquals(VISIBLE, MainActivity.tutrel1.getVisibility());
        assertTrue(MainActivity.done.isEnabled());
        // The second tap hides the last tutorial overlay.
        tap(0.5f, 0.1f);
        assertEquals(GONE, MainActivity.tutrel1.getVisibility());

        // a cancelled stroke is dropped
        gesture(layer, DOWN, 0.5f, 0.1f);
        gesture(layer, MOVE, 0.5f, 0.9f);
        gesture(layer, MotionEvent.ACTION_CANCEL, 0.5f, 0.9f);
        // After the cancel, the bar is back and the preview is gone.
        assertEquals(VISIBLE, MainActivity.clear_rel.getVisibility());
        assertFalse(brushShown());
        render(shown);
        assertEquals(original[1], alphaAt(shown, 0.5f));

        stroke(layer, 0.5f);
        assertTrue(erased(shown, 0.5f));
        // Undo restores only the latest stroke; the first stroke at 25 % stays erased.
        click(MainActivity.undo, shown);
        assertEquals(original[1], alphaAt(shown, 0.5f));
        assertTrue(erased(shown, 0.25f));
        click(MainActivity.redo, shown);
        assertTrue(erased(shown, 0.5f));
        click(MainActivity.undo, shown);
        stroke(layer, 0.75f); // a new stroke drops the undone one from redo
        // With the undone stroke dropped, redo brings nothing back at 50 %.
        click(MainActivity.redo, shown);
        assertEquals(original[1], alphaAt(shown, 0.5f));
        assertTrue(erased(shown, 0.75f));
        assertTrue(erased(shown, 0.25f));

        SeekBar size = MainActivity.clear_seek;
        // Touching the size bar shows the brush preview while it is held.
        seekTouch(size, DOWN, 1f);
        assertTrue(brushShown());
        seekTouch(size, UP, 1f);
        assertFalse(brushShown());
        // At the bar's far end, the width is 2 * 60 times the integer density in pixels. For
        // example, at density 1 it is 120.
        assertEquals(2 * 60 * (int) main.getResources().getDisplayMetrics().density, shown.strokeWidth);
    }

    @Test
    public void deleteRemovesTheSelectedLayerAndStartOverClearsAll() throws Exception {
        // Step 5: the tutorial is over, so no hints get in the way.
        start(5);
        // Sets a background picture from a drawable resource id.
        main.importBackground(2131165314);
        RelativeLayout a = addLayer(Color.RED, false), b = addLayer(Color.BLUE, false);
        tapOn(b, 0.5f, 0.5f);
        MainActivity.delete.performClick();
        // Only a is left in rel1, at index 0, and the selection is cleared.
        assertEquals(1, rel1().getChildCount());
        assertSame(a, rel1().getChildAt(0));
        assertNull(MainActivity.selectedImageView);
        assertEquals(INVISIBLE, MainActivity.delete.getVisibility());

        MainActivity.startover.performClick();
        // Pressing the dialog's negative button here removes every layer and the background.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertEquals(0, rel1().getChildCount());
        assertNull(bmp(main.findViewById(R.id.image)));
    }

    @Test
    public void layerListReordersLocksAndCloses() throws Exception {
        start(5);
        RelativeLayout a = addLayer(Color.RED, false), b = addLayer(Color.BLUE, false);
        View open = main.findViewById(R.id.btn_layControl), panel = main.findViewById(R.id.lay_container);
        open.performClick();
        idle();
        assertEquals(VISIBLE, panel.getVisibility());
        DragListView list = panel.findViewById(R.id.layer_drag_list);
        RecyclerView rows = list.getRecyclerView();
        // One row per layer.
        assertEquals(2, rows.getAdapter().getItemCount());
        Bitmap thumb = bmp((ImageView) row(rows, 0).findViewById(R.id.thumbnail));
        // Row 0 shows b, the last layer added: the list's top row is the topmost layer.
        assertEquals(Color.BLUE, thumb.getPixel(1, 1));
        // Thumbnails are a quarter of the layer's width.
        assertEquals(b.getWidth() / 4, thumb.getWidth());

        // Row 1 is a. Locking it removes its touch listener, so it can no longer be moved.
        row(rows, 1).findViewById(R.id.lock_icon).performClick();
        idle();
        assertEquals("Locked", a.getContentDescription());
        assertNull(shadowOf(a).getOnTouchListener());
        // The icon now shows the unlock drawable; pressing again restores both.
        assertTrue(shows(row(rows, 1).findViewById(R.id.lock_icon), R.drawable.unlock));
        row(rows, 1).findViewById(R.id.lock_icon).performClick();
        idle();
        assertEquals("Unlocked", a.getContentDescription());
        assertTrue(shadowOf(a).getOnTouchListener() instanceof LayerTouchListener);
        assertTrue(shows(row(rows, 1).findViewById(R.id.lock_icon), R.drawable.lock));

        // drag the lower row (a) by its handle above the first: a is drawn on top
        View handle = row(rows, 1).findViewById(R.id.thumbnail);
        // Coordinates are made relative to the list, because touches are dispatched to the list
        // itself.
        float x = winX(handle, 0.5f) - win(list)[0], y = winY(handle, 0.5f) - win(list)[1];
        float rowH = row(rows, 0).getHeight();
        list.dispatchTouchEvent(ev(DOWN, x, y));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of an eighth of a row each, 1.25 rows upward in all.
            list.dispatchTouchEvent(ev(MOVE, x, y - i * rowH / 8f));
        }
        // Released near the very top of the list.
        list.dispatchTouchEvent(ev(UP, x, 1));
        idle();
        // a is now later in rel1, so it is drawn over b.
        assertSame(a, rel1().getChildAt(1));
        assertSame(b, rel1().getChildAt(0));

        panel.findViewById(R.id.layer_list_close).performClick();
        idle();
        // Closing hides the panel and shows its open button again.
        assertEquals(GONE, panel.getVisibility());
        assertEquals(VISIBLE, open.getVisibility());
    }

    @Test
    public void doneRendersBackgroundAndLayersIntoTheEditor() throws Exception {
        start(5);
        main.importBackground(2131165314);
        Bitmap bg = bmp(main.findViewById(R.id.image));
        addLayer(Color.BLUE, false);
        // Done composes the picture into MainActivity.resultBitmap and starts PhotoEditor.
        MainActivity.done.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoEditor.class.getName(), next.getComponent().getClassName());
        Bitmap result = MainActivity.resultBitmap;
        // The corner shows the background unchanged.
        assertEquals(bg.getPixel(1, 1), result.getPixel(1, 1));
        int mid = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        int under = bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) { // the layer at alpha 125 over the background
            // Each channel (shift 0 blue, 8 green, 16 red) is the layer at weight 125 over the
            // background at 130 = 255 - 125, within 6. For example, on a background with blue 0
            // the blue channel is 255 * 125 / 255 = 125.
            assertEquals(((Color.BLUE >> shift & 255) * 125 + (under >> shift & 255) * 130) / 255, mid >> shift & 255, 6);
        }
    }

    // --- the app's own flow: Photo -> dialog -> picker or camera -> CropActivity1 save -> request 5

    private RelativeLayout addLayer(int color, boolean camera) throws IOException {
        // The default layer is 300x150, a wide picture.
        return addLayer(color, camera, 300, 150);
    }

    private RelativeLayout addLayer(int color, boolean camera, int width, int height) throws IOException {
        MainActivity.camgal.performClick();
        // Chooses camera or gallery in the dialog opened by the photo button.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.btn_camera : R.id.btn_galery).performClick();
        ShadowActivity sa = shadowOf(main);
        Intent asked = sa.getNextStartedActivityForResult().intent;
        // The camera writes to the activity's own photoFile; the gallery pick is a file made here.
        File photo = camera ? main.photoFile : new File(Environment.getExternalStorageDirectory(), "pick.png");
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery answers with the file's URI. The camera answers with no data, and the app
        // reads photoFile instead.
        sa.receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(photo)));
        idle();
        // Once the photo has loaded, the app asks CropActivity1 to crop it.
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals(CropActivity1.class.getName(), crop.getComponent().getClassName());
        CropActivity1 cropper = Robolectric.buildActivity(CropActivity1.class, crop).setup().get();
        cropper.findViewById(R.id.save).performClick();
        // The cropper's own result code and intent are handed back as the crop result. This is
        // what adds the layer.
        sa.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        // The newest layer is the last child of rel1.
        return (RelativeLayout) rel1().getChildAt(rel1().getChildCount() - 1);
    }

    private void start(int tut) throws Exception {
        // commit() writes at once, so the activity reads this step when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("tut", tut).commit();
        Storage.mount();
        MainActivity.selectedImageView = null; // statics outlive the previous test's activity
        MainActivity.opacbool = true;
        MainActivity.bckbool = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted and delayed start-up work run before the test touches anything.
        idle();
    }

    private RelativeLayout rel1() {
        return main.findViewById(R.id.rel1);
    }

    private static int tut() {
        // The activity's static preferences; 0 if no step was stored.
        return MainActivity.pref.getInt("tut", 0);
    }

    private static void idle() {
        // Advances the looper clock by 500 ms, running delayed tasks as well as pending ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static float winX(View v, float fx) {
        return win(v)[0] + fx * v.getWidth();
    }

    private static float winY(View v, float fy) {
        return win(v)[1] + fy * v.getHeight();
    }

    private static int[] win(View v) {
        int[] loc = new int[2];
        // Window coordinates, matching events dispatched to the activity.
        v.getLocationInWindow(loc);
        return loc;
    }

    private void tapOn(View layer, float fx, float fy) {
        gesture(layer, DOWN, fx, fy);
        gesture(layer, UP, fx, fy);
    }

    /** One finger at a point of the layer, through the whole window. */
    private void gesture(View layer, int action, float fx, float fy) {
        // Dispatched through the activity, so its own touch routing decides which layer gets the
        // event.
        main.dispatchTouchEvent(ev(action, winX(layer, fx), winY(layer, fy)));
    }

    private void tap(float fx, float fy) {
        View root = main.getWindow().getDecorView();
        // Fractions of the whole window, used for the tutorial overlays that cover the screen.
        main.dispatchTouchEvent(ev(DOWN, fx * root.getWidth(), fy * root.getHeight()));
        main.dispatchTouchEvent(ev(UP, fx * root.getWidth(), fy * root.getHeight()));
        idle();
    }

    /** A vertical erase stroke at fx of the layer's width, then a frame. */
    private void stroke(View layer, float fx) {
        gesture(layer, DOWN, fx, 0.1f);
        gesture(layer, MOVE, fx, 0.9f);
        gesture(layer, UP, fx, 0.9f);
        render(MainActivity.selectedImageView);
    }

    private static void click(View button, View redraw) {
        button.performClick();
        render(redraw);
    }

    private static void seekTouch(SeekBar s, int action, float f) {
        // Maps f onto the track between the paddings: 0 is the left end, 1 the right end.
        float x = s.getPaddingLeft() + f * (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight());
        s.dispatchTouchEvent(ev(action, x, s.getHeight() / 2f));
    }

    private static void slide(SeekBar s, float f) {
        seekTouch(s, DOWN, f);
        seekTouch(s, UP, f);
    }

    private static MotionEvent ev(int action, float... xy) {
        // Pointer ids start at 0.
        return evFrom(action, 0, xy);
    }

    /** Pointers with the ids firstId, firstId + 1, ... at the points xy. */
    private static MotionEvent evFrom(int action, int firstId, float... xy) {
        // Each pair of values in xy is one pointer.
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // A touchscreen event with n pointers and equal down and event times; precision and edge
        // flags are neutral.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static Bitmap render(View v) {
        // At least 1x1, since createBitmap rejects a zero size before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static boolean brushShown() {
        Bitmap b = render(MainActivity.brushView);
        // Compared with a fully transparent bitmap of the same size; any drawn pixel counts as
        // shown.
        return !b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888));
    }

    private static int alphaAt(ImageView v, float fx) {
        Bitmap b = bmp(v);
        // Read on the middle row of the bitmap.
        return Color.alpha(b.getPixel((int) (fx * b.getWidth()), b.getHeight() / 2));
    }

    /**
     * Filled only by the erase test; erased() needs it set first.
     */
    private int[] original;

    private boolean erased(ImageView v, float fx) {
        // fx 0.25, 0.5 and 0.75 give indexes 0, 1 and 2 of the stored alphas.
        return alphaAt(v, fx) < original[(int) (fx * 4) - 1] / 4;
    }

    private static Bitmap bmp(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static View row(RecyclerView rows, int i) {
        // The row must be laid out, or the holder is null.
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private boolean shows(View icon, int id) {
        // Compares pixels with the decoded drawable, so the icon must hold a bitmap.
        return bmp((ImageView) icon).sameAs(BitmapFactory.decodeResource(main.getResources(), id));
    }

}
