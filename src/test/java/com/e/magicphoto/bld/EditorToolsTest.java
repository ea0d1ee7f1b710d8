/*
 * Drives each photo-editing tool end to end under Robolectric, on a 360x740 dp xhdpi screen. A
 * 120x80 test picture with one colour per quarter goes into MainActivity's static resultBitmap.
 * Then PhotoEditor is built, the tool's button is clicked, and the tool activity is built from the
 * intent it recorded. Each test works the tool's controls and checks what lands in PhotoEditor's
 * static originalBitmap: object identity when nothing should change, otherwise sizes and pixel
 * colours at known quarters. The last test also checks that back and close keep the picture, and
 * that every tool started with no picture finishes and shows a toast.
 */
package com.e.magicphoto.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.e.magicphoto.crop.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each editor tool started from PhotoEditor's button on a picture made here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class EditorToolsTest {

    /**
     * Four clearly distinct quarter colours, so turns, crops and borders can be checked by reading
     * single pixels.
     */
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW;
    /**
     * Kept so assertSame can prove that a step handed back this very object rather than a changed
     * copy.
     */
    private Bitmap photo;

    /** 120x80, one colour per quarter: red top left, green top right, blue bottom left, yellow bottom right. */
    @Before
    public void makePhoto() {
        photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 120; x++) {
                // The quarters split at x = 60 and y = 40. For example, (30, 20) is red and (70,
                // 45) is yellow; later tests read these points.
                photo.setPixel(x, y, y < 40 ? (x < 60 ? RED : GREEN) : (x < 60 ? BLUE : YELLOW));
            }
        }
        // This is set before every test because the field is static and outlives the previous
        // test's activities; open builds PhotoEditor only after this.
        MainActivity.resultBitmap = photo;
    }

    /** Starts PhotoEditor, presses the tool's button and starts the screen it asked for. */
    private <T extends Activity> T open(int button, Class<T> tool) {
        // setup() runs create, start and resume, so the editor's buttons are laid out and
        // clickable.
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        editor.findViewById(button).performClick();
        // This pops the intent the click recorded; if the button started nothing it is null and
        // the next line throws.
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(tool.getName(), started.getComponent().getClassName());
        // The tool is built with the recorded intent, so whatever extras the editor put there
        // reach it.
        return Robolectric.buildActivity(tool, started).setup().get();
    }

    private static void touch(View v, int action) {
        // One pointer at (1, 1) with no meta state. The compare buttons react only to the down/up
        // action, not to where the touch lands.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static Bitmap shown(ImageView v) {
        // This only works when the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper each round so
        // results posted from background work get delivered.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition never came true, this fails the test rather than letting it go on with
        // missing thumbnails.
        assertTrue(done.call());
    }

    @Test
    public void cropFitsThePictureSetsRatiosAndSavesTheCrop() {
        CropActivity crop = open(R.id.crop, CropActivity.class);
        CropImageView view = crop.findViewById(R.id.cropimageview);
        // The frame starts on the fitted picture: the picture's ratio, inside its bounds.
        Bitmap fitted = crop.bitmap;
        // 120 / 80 = 1.5, so the fitted picture keeps the source ratio within 0.02.
        assertEquals(1.5f, fitted.getWidth() / (float) fitted.getHeight(), 0.02f);
        // Fitted as in the editor's preview: the full 720 px screen width.
        assertEquals(720, fitted.getWidth());
        RectF frame = view.getActualCropRect();
        // The one-pixel slack allows for float rounding in the frame's edges.
        assertTrue(frame.left >= 0 && frame.right <= fitted.getWidth() + 1 && frame.bottom <= fitted.getHeight() + 1);
        assertTrue(frame.width() > fitted.getWidth() / 2f);

        crop.findViewById(R.id.crop1x1).performClick();
        frame = view.getActualCropRect();
        // Within 1.5 px, since the frame is in float bitmap pixels.
        assertEquals(frame.width(), frame.height(), 1.5f);
        crop.findViewById(R.id.crop16x9).performClick();
        frame = view.getActualCropRect();
        assertEquals(16 / 9f, frame.width() / frame.height(), 0.05f);
        // Free releases the ratio and starts a free frame again.
        crop.findViewById(R.id.cropFree).performClick();
        frame = view.getActualCropRect();
        // After the ratio is released, the frame no longer keeps 16:9.
        assertNotEquals(16 / 9f, frame.width() / frame.height(), 0.05f);

        crop.findViewById(R.id.save).performClick();
        Bitmap result = PhotoEditor.originalBitmap;
        // The saved bitmap is the frame's size rounded, within one pixel.
        assertEquals(Math.round(frame.width()), result.getWidth(), 1);
        assertEquals(Math.round(frame.height()), result.getHeight(), 1);
        // Pixels near opposite corners keep red and yellow, so the crop spans both the top-left
        // and bottom-right quarters.
        assertEquals(RED, result.getPixel(2, 2));
        assertEquals(YELLOW, result.getPixel(result.getWidth() - 3, result.getHeight() - 3));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void orientationStacksTurnsAndFlips() {
        OrientationActivity tool = open(R.id.orientation, OrientationActivity.class);
        tool.findViewById(R.id.rotateRight).performClick();
        tool.findViewById(R.id.flipHorizontal).performClick();
        tool.findViewById(R.id.rotateLeft).performClick();
        tool.findViewById(R.id.flipVertical).performClick();
        // Right turn, mirror, left turn is a top-bottom mirror; the vertical flip undoes it.
        tool.findViewById(R.id.rotateRight).performClick();
        // Until done, the turns stay in the tool; the editor still holds the untouched picture.
        assertSame(photo, PhotoEditor.originalBitmap);
        tool.findViewById(R.id.done).performClick();
        Bitmap result = PhotoEditor.originalBitmap;
        // The net effect is one right turn: 120x80 becomes 80x120. The new top-left comes from the
        // old bottom-left (blue), the new top-right from the old top-left (red), and the new
        // bottom-right from the old top-right (green).
        assertEquals(80, result.getWidth());
        assertEquals(120, result.getHeight());
        assertEquals(BLUE, result.getPixel(0, 0));
        assertEquals(RED, result.getPixel(79, 0));
        assertEquals(GREEN, result.getPixel(79, 119));
    }

    @Test
    public void framesListDrawsTheTappedFrameAndApplies() {
        FramesActivity tool = open(R.id.frames, FramesActivity.class);
        RecyclerView list = tool.findViewById(R.id.frames_list);
        // Exactly 30 frames are offered.
        assertEquals(30, list.getAdapter().getItemCount());
        // Row 2 must already be laid out, or findViewHolderForAdapterPosition returns null and the
        // cast row is unusable.
        RecyclerDrawableAdapter.ViewHolder row = (RecyclerDrawableAdapter.ViewHolder) list.findViewHolderForAdapterPosition(2);
        assertNotNull(row.imageView1.getDrawable());
        // Tapping the row's image picks that frame for the preview.
        row.imageView1.performClick();

        ImageView preview = tool.findViewById(R.id.image);
        View compare = tool.findViewById(R.id.frames_compare);
        touch(compare, MotionEvent.ACTION_DOWN);
        // While compare is held, the preview shows the original picture object.
        assertSame(photo, shown(preview));
        touch(compare, MotionEvent.ACTION_UP);
        // On release, the framed picture comes back; it is kept so apply can be checked by
        // identity.
        Bitmap framed = shown(preview);

        tool.findViewById(R.id.frames_apply).performClick();
        // Apply hands over exactly the previewed bitmap, with no further copy.
        assertSame(framed, PhotoEditor.originalBitmap);
        // The frame drawable for row 2, decoded from its resource id so its pixels can be
        // compared.
        Bitmap frame = BitmapFactory.decodeResource(tool.getResources(), 2131165465);
        assertEquals(120, framed.getWidth());
        // The corner is covered by the frame, so it matches the frame's own corner pixel.
        assertEquals(frame.getPixel(0, 0), framed.getPixel(0, 0));
        // (70, 45) lies inside the yellow quarter and is left uncovered by the frame.
        assertEquals(YELLOW, framed.getPixel(70, 45));
    }

    @Test
    public void overlaysShowThumbnailsBlendAtTheBarAndApply() throws Exception {
        final OverlaysActivity tool = open(R.id.p_overlay, OverlaysActivity.class);
        // Thumbnails arrive after background work, so this waits until the last button has a
        // bitmap background.
        idleUntil(() -> tool.findViewById(R.id.overlays_option_btn_30).getBackground() instanceof BitmapDrawable);
        assertEquals(206, ((BitmapDrawable) tool.findViewById(R.id.overlays_option_btn_01).getBackground()).getBitmap().getWidth());

        tool.findViewById(R.id.overlays_option_btn_01).performClick();
        ImageView preview = tool.findViewById(R.id.image);
        // The overlay's own colour, read at a point expected to line up with preview pixel (30,
        // 20) in the red quarter.
        int overlay = BitmapFactory.decodeResource(tool.getResources(), 2131165598).getPixel(32, 32);
        int blended = shown(preview).getPixel(30, 20);
        // At the starting bar value, the preview pixel is a blend, equal to neither the picture
        // nor the overlay.
        assertNotEquals(RED, blended);
        assertNotEquals(overlay, blended);
        SeekBar bar = tool.findViewById(R.id.seekBar01);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // At 255 the overlay fully replaces the picture at that point.
        bar.setProgress(255);
        assertEquals(overlay, shown(preview).getPixel(30, 20));

        touch(tool.findViewById(R.id.overlays_compare_button), MotionEvent.ACTION_DOWN);
        assertSame(photo, shown(preview));
        touch(tool.findViewById(R.id.overlays_compare_button), MotionEvent.ACTION_UP);
        tool.findViewById(R.id.overlays_apply_button).performClick();
        // Apply keeps the strength set on the bar.
        assertEquals(overlay, PhotoEditor.originalBitmap.getPixel(30, 20));
    }

    @Test
    public void cbssSlidersFilterAndSaveTheCapture() {
        CBSSActivity tool = open(R.id.cbss, CBSSActivity.class);
        ((SeekBar) tool.findViewById(R.id.cbssContrast)).setProgress(80);
        ((SeekBar) tool.findViewById(R.id.cbssSharpen)).setProgress(20);
        touch(tool.findViewById(R.id.cbss_compare), MotionEvent.ACTION_DOWN);
        // Holding compare reveals the separate view that holds the unfiltered picture.
        assertEquals(View.VISIBLE, tool.findViewById(R.id.originalImage).getVisibility());
        touch(tool.findViewById(R.id.cbss_compare), MotionEvent.ACTION_UP);
        // Cleared first, so the identity check after save proves save wrote the field.
        PhotoEditor.originalBitmap = null;
        tool.findViewById(R.id.save).performClick();
        // The stand-in renderer draws no shader: its capture is the picture as set.
        assertSame(photo, PhotoEditor.originalBitmap);
        assertTrue(tool.isFinishing());
    }

    @Test
    public void effectsSwitchFiltersShowTheBarByAdjusterAndApply() throws Exception {
        final EffectsActivity tool = open(R.id.effects, EffectsActivity.class);
        // This waits for the last filter button's thumbnail, as in the overlays test.
        idleUntil(() -> tool.findViewById(R.id.btn_LevelsFilterMin).getBackground() instanceof BitmapDrawable);
        assertEquals(206, ((BitmapDrawable) tool.findViewById(R.id.btn_sepia).getBackground()).getBitmap().getWidth());

        View bar = tool.findViewById(R.id.intensitySeekBar);
        tool.findViewById(R.id.btn_sepia).performClick();
        // Sepia has an adjuster, so the intensity bar appears.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The same filter again keeps its adjuster.
        Object sepia = tool.filterAdjuster;
        tool.findViewById(R.id.btn_sepia).performClick();
        assertSame(sepia, tool.filterAdjuster);
        tool.findViewById(R.id.btn_grayscale).performClick();
        // Grayscale has nothing to adjust, so the bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
        tool.findViewById(R.id.btn_gaussianBlur).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Cleared so that the next check proves apply wrote the field.
        PhotoEditor.originalBitmap = null;
        tool.findViewById(R.id.applyButton).performClick();
        assertSame(photo, PhotoEditor.originalBitmap);
    }

    @Test
    public void borderDrawsThePickedWidthAndColourAndApplies() {
        BorderActivity tool = open(R.id.border, BorderActivity.class);
        ((SeekBar) tool.findViewById(R.id.border_width)).setProgress(50);
        tool.findViewById(R.id.border_color).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the picker with its starting colour.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picking a width and colour changes nothing until apply.
        assertSame(photo, PhotoEditor.originalBitmap);
        tool.findViewById(R.id.border_apply).performClick();
        Bitmap result = PhotoEditor.originalBitmap;
        // 5 % of the longer side on every side, in the picker's colour (white, its start).
        assertEquals(132, result.getWidth());
        assertEquals(92, result.getHeight());
        assertEquals(Color.WHITE, result.getPixel(2, 2));
        assertEquals(RED, result.getPixel(8, 8));
        assertEquals(YELLOW, result.getPixel(125, 85));
    }

    @Test
    public void backAndCloseLeaveThePictureAndNoPictureEndsInTheToast() {
        OrientationActivity tool = open(R.id.orientation, OrientationActivity.class);
        tool.findViewById(R.id.rotateRight).performClick();
        // A full key press, down then up, triggers back handling.
        tool.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tool.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(tool.isFinishing());
        // The right turn made before back is dropped.
        assertSame(photo, PhotoEditor.originalBitmap);
        BorderActivity border = open(R.id.border, BorderActivity.class);
        ((SeekBar) border.findViewById(R.id.border_width)).setProgress(30);
        // Close drops the changed border width.
        border.findViewById(R.id.border_close).performClick();
        assertSame(photo, PhotoEditor.originalBitmap);

        Class<?>[] tools = {CropActivity.class, OrientationActivity.class, FramesActivity.class, OverlaysActivity.class,
                CBSSActivity.class, EffectsActivity.class, BorderActivity.class};
        for (Class<?> cls : tools) {
            // With no picture, each tool is expected to give up at once.
            PhotoEditor.originalBitmap = null;
            // Cleared so the toast check below sees only this tool's toast.
            ShadowToast.reset();
            // Built directly, with no editor and no intent.
            Activity screen = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
            // The class name is the failure message, so a failing tool is named.
            assertTrue(cls.getSimpleName(), screen.isFinishing());
            assertNotNull(cls.getSimpleName(), ShadowToast.getTextOfLatestToast());
        }
    }
}
