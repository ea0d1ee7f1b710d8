/*
 * Drives the photo editor under Robolectric through its sticker and text tools, then checks what
 * they draw into the photo. Each test starts from a plain white 200 by 300 photo, presses a tool
 * button and runs the screen that button starts. Taps, drags and pinches are played as raw
 * MotionEvents. Text is typed by running the real TextActivity and feeding its result back as an
 * activity result under request 9082. Results are read from the static PhotoEditor.originalBitmap,
 * mapped from layer to bitmap pixels by the ratio of their widths.
 */
package com.e.magicphoto.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.e.magicphoto.gt.textmodule.AutofitTextRel;
import com.e.magicphoto.gt.textmodule.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {

    /**
     * The editor is built fresh before each test, and every tool screen is opened from it.
     */
    PhotoEditor editor;

    @Before
    public void openEditor() {
        // The background is white so that inkInRows and the white check in the sticker test can
        // tell drawn pixels from untouched ones.
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The photo is set before setup(), which runs the editor's onCreate, onStart and onResume.
        MainActivity.resultBitmap = photo;
        editor = Robolectric.buildActivity(PhotoEditor.class).setup().get();
    }

    @Test
    public void stickerIsPlacedMovedResizedAndDrawn() {
        StickerActivity screen = openTool(R.id.sticker, StickerActivity.class);
        ViewGroup list = screen.findViewById(R.id.sticker_list);
        list.getChildAt(0).findViewById(R.id.image).performClick();
        // Without this layout pass the new sticker has no size yet, and getWidth would read 0.
        idle(screen);
        ViewGroup layer = screen.findViewById(R.id.sticker_layer);
        View sticker = layer.getChildAt(0);
        int width = sticker.getWidth();
        // The division is integer division: a layer 320 wide and 500 high gives a sticker 106
        // wide.
        assertEquals(Math.min(layer.getWidth(), layer.getHeight()) / 3, width);

        // One finger moves it down by its width.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        // These coordinates are the sticker's own, so the finger moves down by exactly one width.
        touch(sticker, MotionEvent.ACTION_MOVE, 10, 10 + width);
        touch(sticker, MotionEvent.ACTION_UP, 10, 10 + width);
        // The move is held as translation and not in layout, so getTop keeps its old value. The
        // drawing check below adds the width back for this reason.
        assertEquals(width, sticker.getTranslationY(), 0.01f);
        // Two fingers through the window spread to twice as far apart in four moves: twice the size.
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2];
        sticker.getLocationInWindow(at);
        // These are the window coordinates of the sticker's centre. Each finger starts d = width/3
        // from it, so the two begin 2d apart.
        float x = at[0] + width / 2f, y = at[1] + sticker.getHeight() / 2f, d = width / 3f;
        // Index 1 shifted into the action marks the second pointer as the one going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(window, MotionEvent.ACTION_DOWN, x - d, y);
        touch(window, MotionEvent.ACTION_POINTER_DOWN | second, x - d, y, x + d, y);
        // Each finger's offset goes from d*5/4 to d*8/4 = 2d, so the gap grows from 2d to 4d,
        // twice the start. For width 90, d is 30 and the gap goes 60, 75, 90, 105, 120.
        for (int i = 5; i <= 8; i++) {
            touch(window, MotionEvent.ACTION_MOVE, x - d * i / 4, y, x + d * i / 4, y);
        }
        touch(window, MotionEvent.ACTION_POINTER_UP | second, x - 2 * d, y, x + 2 * d, y);
        touch(window, MotionEvent.ACTION_UP, x - 2 * d, y);
        assertEquals(2f, sticker.getScaleX(), 0.01f);

        // The old bitmap is kept to prove that applying puts a different bitmap object in place.
        Bitmap before = PhotoEditor.originalBitmap;
        screen.findViewById(R.id.sticker_apply).performClick();
        Bitmap result = PhotoEditor.originalBitmap;
        assertNotSame(before, result);
        assertTrue(screen.isFinishing());
        // Drawn where it is seen, at its size: its circle reaches 0.84 of its width from the middle.
        float k = (float) result.getWidth() / layer.getWidth();
        // This is the sticker's centre after the move. getTop leaves out the translation, so the
        // width it was moved by is added.
        float cx = sticker.getLeft() + width / 2f, cy = sticker.getTop() + sticker.getHeight() / 2f + width;
        // This is the colour of the sticker image's pixel at (32, 32), expected where the
        // sticker's middle is drawn.
        int colour = BitmapFactory.decodeResource(screen.getResources(), R.drawable.sticker_1).getPixel(32, 32);
        assertClose(colour, result.getPixel((int) (cx * k), (int) (cy * k)));
        // A point 0.55 of the width right of the middle lies inside a circle reaching 0.84 of the
        // width. It would lie outside at the unscaled 0.42, so this checks the doubled size.
        assertClose(colour, result.getPixel((int) ((cx + 0.55f * width) * k), (int) (cy * k)));
        // The centre before the move lies a full width above, past the 0.84 reach, so that pixel
        // must still be white.
        assertClose(Color.WHITE, result.getPixel((int) (cx * k), (int) ((cy - width) * k)));
    }

    @Test
    public void textIsAddedMovedEditedAndDrawn() {
        TextActivity1 screen = openTool(R.id.text, TextActivity1.class);
        ViewGroup layer = screen.findViewById(R.id.text1_layer);
        screen.findViewById(R.id.text1_add).performClick();
        answer(screen, "Hello");
        screen.findViewById(R.id.text1_add).performClick();
        answer(screen, "   ");
        idle(screen);
        // Blank text goes through the same path, and the single child shows that it added no box.
        assertEquals(1, layer.getChildCount());
        AutofitTextRel box = (AutofitTextRel) layer.getChildAt(0);
        assertEquals("Hello", box.getTextInfo().getText());

        float y = box.getY();
        // The drag is in the box's own coordinates, 0.3 of the layer's height down. getY includes
        // translation, so it must grow by exactly that.
        touch(box, MotionEvent.ACTION_DOWN, 20, 20);
        touch(box, MotionEvent.ACTION_MOVE, 20, 20 + layer.getHeight() * 0.3f);
        touch(box, MotionEvent.ACTION_UP, 20, 20 + layer.getHeight() * 0.3f);
        assertEquals(y + layer.getHeight() * 0.3f, box.getY(), 0.01f);

        // The double tap starts the text editor for this box. peek leaves the request queued for
        // answer to consume.
        doubleTap(box);
        Intent edit = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals("Hello", edit.getStringExtra("text"));
        // The box's position is passed cut to whole pixels, so a getY of 87.6 goes as 87.
        assertEquals((int) box.getY(), edit.getIntExtra("Y", 0));
        answer(screen, "Bye");
        // There is still one child, and the same object holds the new text, so the edit changed
        // the box in place.
        assertEquals(1, layer.getChildCount());
        assertEquals("Bye", box.getTextInfo().getText());

        screen.findViewById(R.id.text1_apply).performClick();
        Bitmap result = PhotoEditor.originalBitmap;
        // The text is drawn in the moved box only.
        float k = (float) result.getWidth() / layer.getWidth();
        // The rows the box covers, scaled to bitmap pixels, must hold ink.
        assertTrue(inkInRows(result, (int) (box.getY() * k), (int) ((box.getY() + box.getHeight()) * k)) > 0);
        // The rows from the top down to just above the box must hold none.
        assertEquals(0, inkInRows(result, 0, (int) (box.getY() * k) - 1));
    }

    @Test
    public void editorAddsTextAndAnEditReplacesTheTouchedOne() {
        ViewGroup textLayer = editor.findViewById(R.id.textLayer);
        // Results are fed straight to onActivityResult with the request code 9082 that answer also
        // expects.
        editor.onActivityResult(9082, Activity.RESULT_OK, textResult(new Intent(), "One"));
        editor.onActivityResult(9082, Activity.RESULT_OK, textResult(new Intent(), "Two"));
        assertEquals(2, textLayer.getChildCount());
        AutofitTextRel first = (AutofitTextRel) textLayer.getChildAt(0);

        // The touched box comes to the front, and its edit replaces its settings only.
        doubleTap(first);
        assertEquals("One", shadowOf(editor).peekNextStartedActivityForResult().intent.getStringExtra("text"));
        answer(editor, "Edited");
        assertEquals(2, textLayer.getChildCount());
        // The untouched box is now first in the child list, so the touched one was moved after it,
        // where later children are drawn on top.
        assertEquals("Two", ((AutofitTextRel) textLayer.getChildAt(0)).getTextInfo().getText());
        assertEquals("Edited", first.getTextInfo().getText());
    }

    /** Presses the editor's tool button and opens the screen it starts. */
    <T extends Activity> T openTool(int button, Class<T> cls) {
        editor.findViewById(button).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later openTool sees only
        // later starts.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getIntExtra("forcal", 0) > 0);
        // The started intent is handed to buildActivity, so the screen sees the extras it was
        // started with.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle(screen);
        return screen;
    }

    /** Runs the TextActivity the screen started, types the text, and hands its result back. */
    static void answer(Activity screen, String text) {
        // This takes the request off the queue, so each call answers one request and the next call
        // sees the next one.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9082, started.requestCode);
        // receiveResult delivers the result to the screen's onActivityResult together with the
        // request's code.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, textResult(started.intent, text));
    }

    static Intent textResult(Intent intent, String text) {
        // The method works on a copy aimed at TextActivity, leaving the caller's intent as it was.
        // For the editor test a bare intent is enough.
        intent = new Intent(intent).setClass(org.robolectric.RuntimeEnvironment.getApplication(), TextActivity.class);
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.text_input)).setText(text);
        // Pressing done makes TextActivity set its result, which is then read back from its
        // shadow.
        editor.findViewById(R.id.text_done).performClick();
        return shadowOf(editor).getResultIntent();
    }

    static void idle(Activity activity) {
        // This runs every task queued on the main looper, such as posts made by clicks.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The window is measured and laid out at its current size. This gives views added by those
        // tasks the sizes and positions that getWidth, getLeft and getLocationInWindow read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    static void doubleTap(View view) {
        // These are two 50 ms taps 100 ms apart, all within Android's default 300 ms double-tap
        // timeout.
        touchAt(view, 0, MotionEvent.ACTION_DOWN, 5, 5);
        touchAt(view, 50, MotionEvent.ACTION_UP, 5, 5);
        touchAt(view, 150, MotionEvent.ACTION_DOWN, 5, 5);
        touchAt(view, 200, MotionEvent.ACTION_UP, 5, 5);
    }

    static void touch(View view, int action, float... xy) {
        touchAt(view, 0, action, xy);
    }

    static void touchAt(View view, long time, int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per pointer, and an odd last value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, matching the index shifted into ACTION_POINTER_DOWN
            // and ACTION_POINTER_UP.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The coordinates are taken as the receiving view's own, which is why the window pinch
        // uses getLocationInWindow. The down time is 0, the precision 1 and the source a
        // touchscreen.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Pixels in rows from..to (inclusive) that are not near white. */
    static int inkInRows(Bitmap b, int from, int to) {
        int ink = 0;
        // Rows are clamped to the bitmap, and a from above to gives no rows and 0.
        for (int y = Math.max(0, from); y <= Math.min(b.getHeight() - 1, to); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.red(b.getPixel(x, y)) + Color.green(b.getPixel(x, y)) + Color.blue(b.getPixel(x, y)) < 700) ink++;
        return ink;
    }

    static void assertClose(int expected, int actual) {
        // Alpha is ignored. Channels off by 3 each sum to 9 and pass, while channels off by 4 each
        // sum to 12 and fail.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d < 12);
    }
}
