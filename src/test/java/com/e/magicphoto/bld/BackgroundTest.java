/*
 * Drives MainActivity's background picking under Robolectric on a 360 x 740 dp xhdpi screen, 720 x
 * 1480 px. It covers bundled pictures, the colour picker, camera and gallery pictures cropped in
 * CropActivity1, shared images, unreadable files, folder tabs and the online tab. Test pictures
 * are PNGs in two colours, one per half, so flips and scaling can be checked by reading pixels.
 * assertBackground checks the state every successful pick shares, and storage is mounted before
 * each test.
 */
package com.e.magicphoto.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.x4;
import com.edmodo.cropper.cropwindow.edge.Edge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class BackgroundTest {

    private static File folder(String name) {
        // Each folder under DCIM/PhotoMagicGo/.Background can become a tab, as the folder test
        // shows.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoMagicGo/.Background/" + name);
    }

    /** Writes a w x h PNG, top half in one colour and bottom half in another. */
    private static void picture(OutputStream out, int w, int h, int top, int bottom) throws Exception {
        // The whole picture is first filled with the bottom colour, then the top half, rows 0 to
        // h/2, is painted over it.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(bottom);
        Paint p = new Paint();
        p.setColor(top);
        c.drawRect(0, 0, w, h / 2f, p);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed here, so callers hand over streams they do not use again.
        out.close();
    }

    private static File picture(File f, int w, int h, int colour) throws Exception {
        // Parent folders are created first because the test folders do not exist on fresh storage.
        f.getParentFile().mkdirs();
        picture(new FileOutputStream(f), w, h, colour, colour);
        return f;
    }

    private static Uri provided(Activity a, File f) {
        // The authority must match the app's provider, the same one the camera intent's output URI
        // is checked to use.
        return FileProvider.getUriForFile(a, "com.e.magicphoto.bld.provider", f);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of running main-looper work then sleeping 25 ms, about five seconds,
        // for pictures loaded on other threads that post back; the final assert fails the test if
        // done never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void clickItem(RecyclerView rv, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition gives null for an unbound position, so the list is
        // given a large fixed size first.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 200);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
    }

    @Before
    public void mountStorage() throws Exception {
        Storage.mount();
    }

    private static ViewGroup tabs(MainActivity a) {
        // The tab views are the children of the tab host's first child.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabHost)).getChildAt(0);
    }

    /** The picture is behind the layers, rel has its size, and the tutorial moved from step 0 to 1. */
    private static Bitmap assertBackground(MainActivity a, int colour) {
        Bitmap b = ((BitmapDrawable) a.image.getDrawable()).getBitmap();
        assertEquals(b.getWidth(), a.rel.getLayoutParams().width);
        assertEquals(b.getHeight(), a.rel.getLayoutParams().height);
        // The pixel checked is in the bottom half, at three quarters of the height, so a vertical
        // flip changes what it reads.
        assertEquals(colour, b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4));
        // The tutorial preference "tut" moves from 0 to 1 only on a successful pick, as the cancel
        // case in the colour test shows.
        assertEquals(1, MainActivity.pref.getInt("tut", 0));
        assertEquals(View.VISIBLE, MainActivity.clickphoto.getVisibility());
        return b;
    }

    @Test
    public void bundledBackgroundIsFittedBehindTheLayers() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.backs.performClick();
        assertEquals(View.VISIBLE, MainActivity.tabs_lay.getVisibility());
        clickItem(a.bg_recycler, 3);
        // The expected colour is read from the bundled resource itself rather than written as a
        // constant.
        int expected = BitmapFactory.decodeResource(a.getResources(), 2131165314).getPixel(30, 67);
        Bitmap b = assertBackground(a, expected);
        // 60 x 90 fitted to the 720 x 1480 screen less 2 and 102 dp
        assertEquals(716, b.getWidth());
        // The width bound decides here: 90 × 716 / 60 = 1074, below the 1276 px height bound of
        // 1480 less 204.
        assertEquals(1074, b.getHeight());
        assertEquals(View.GONE, MainActivity.tabs_lay.getVisibility());
    }

    @Test
    public void colourPickerPaintsOnOkAndKeepsOnCancel() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickItem(a.bg_recycler, 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the picker and leaves rel without a background and the tutorial at step 0.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!picker.isShowing());
        assertNull(a.rel.getBackground());
        assertEquals(0, MainActivity.pref.getInt("tut", 0));

        // An image, a small rel and a layer larger than the screen are set up so the OK path can
        // be seen to clear the image, stretch rel and refit the layer.
        a.image.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        a.rel.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
        RelativeLayout layer = new RelativeLayout(a);
        layer.setLayoutParams(new RelativeLayout.LayoutParams(800, 2000));
        a.rel1.addView(layer);
        clickItem(a.bg_recycler, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, ((ColorDrawable) a.rel.getBackground()).getColor());
        assertNull(((BitmapDrawable) a.image.getDrawable()).getBitmap());
        // -1 is MATCH_PARENT, so rel now fills its parent.
        assertEquals(-1, a.rel.getLayoutParams().width);
        // the layer is refitted to the screen less 2 and 102 dp
        assertEquals(716 - 800, ((RelativeLayout.LayoutParams) layer.getLayoutParams()).leftMargin);
        // Each margin is the bound less the layer's size, negative for a layer larger than the
        // screen: 716 − 800 = −84 and 1276 − 2000 = −724, where 1276 is 1480 less 102 dp × 2 px.
        assertEquals(1276 - 2000, ((RelativeLayout.LayoutParams) layer.getLayoutParams()).topMargin);
        assertEquals(1, MainActivity.pref.getInt("tut", 0));
    }

    @Test
    public void cameraPhotoIsCroppedFlippedAndSetBehind() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickItem(a.bg_recycler, 1);
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera intent's "output" extra is where the camera would write; the test writes a
        // red-over-blue picture there before reporting RESULT_OK as the camera would.
        Uri output = capture.getParcelableExtra("output");
        assertEquals("com.e.magicphoto.bld.provider", output.getAuthority());
        picture(a.getContentResolver().openOutputStream(output), 300, 400, Color.RED, Color.BLUE);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);

        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity1.class.getName(), cropIntent.getComponent().getClassName());
        // The crop screen is built from the exact intent MainActivity started, so it reads the
        // picture MainActivity passed on.
        CropActivity1 crop = Robolectric.buildActivity(CropActivity1.class, cropIntent).setup().get();
        crop.findViewById(R.id.flipVerticalButton).performClick();
        crop.findViewById(R.id.flipHorizontalButton).performClick();
        crop.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // flipped: the red top half is now at the bottom
        Bitmap b = assertBackground(a, Color.RED);
        // Blue now reads in the top half; the horizontal flip cannot change a picture whose halves
        // are each one colour.
        assertEquals(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() / 4));

        // a later crop that fails (the window dragged to nothing) gives no result, not the old crop
        CropActivity1 failed = Robolectric.buildActivity(CropActivity1.class, cropIntent).setup().get();
        // Setting LEFT to RIGHT's coordinate leaves a crop window of zero width.
        Edge.LEFT.setCoordinate(Edge.RIGHT.getCoordinate());
        failed.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        // The static croppedBitmap is cleared, so a later reader cannot pick up the earlier crop.
        assertNull(CropActivity1.croppedBitmap);
    }

    @Test
    public void galleryPictureIsScaledIntoMusForTheCrop() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickItem(a.bg_recycler, 2);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picked = picture(new File(Environment.getExternalStorageDirectory(), "Pictures/p.png"), 3000, 1000, Color.GREEN);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(provided(a, picked)));

        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity1.class.getName(), cropIntent.getComponent().getClassName());
        // The "uri" extra is a file path to the scaled copy, read here straight from disk.
        Bitmap mus = BitmapFactory.decodeFile(cropIntent.getStringExtra("uri"));
        // longer side bounded by the larger screen side
        assertEquals(1480, mus.getWidth());
        assertEquals(Color.GREEN, mus.getPixel(10, 10));
    }

    @Test
    public void sharedImageBecomesTheBackground() throws Exception {
        File shared = picture(new File(Environment.getExternalStorageDirectory(), "shared.png"), 200, 100, Color.YELLOW);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        // 200 x 100 fitted to width 716 gives 100 × 716 / 200 = 358, under the 1276 height bound.
        assertEquals(358, assertBackground(a, Color.YELLOW).getHeight());
    }

    @Test
    public void unreadableImagesEndInErrorsNotCrashes() throws Exception {
        File text = new File(Environment.getExternalStorageDirectory(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // gallery: the crop screen cannot read MUS.png and closes with the error toast
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickItem(a.bg_recycler, 2);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(provided(a, text)));
        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        CropActivity1 crop = Robolectric.buildActivity(CropActivity1.class, cropIntent).setup().get();
        assertEquals(crop.getString(R.string.toast_error), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());

        // online: a URL that cannot be read opens the no-internet dialog
        a.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("ImagePath", Uri.fromFile(text).toString()));
        // The image is read off the main thread, so the dialog appears only after polling, and its
        // text view is checked too because the dialog's content may not be set yet.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        assertEquals(a.getString(2131623989), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertNull(a.image.getDrawable());

        // shared: the error dialog's button closes the screen
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(text));
        MainActivity b = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(b.getString(2131623988), ((TextView) error.findViewById(R.id.text)).getText().toString());
        error.findViewById(R.id.positive).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void folderTabShowsItsImagesAndSetsTheTappedOne() throws Exception {
        // The modification times make new.jpg the newer file, and clicking position 0 below yields
        // its magenta, so the newest picture comes first.
        picture(new File(folder("Nature"), "old.png"), 90, 60, Color.CYAN).setLastModified(1000000L);
        picture(new File(folder("Nature"), "new.jpg"), 90, 60, Color.MAGENTA).setLastModified(2000000L);
        folder("Empty").mkdirs();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two fixed tabs plus "Nature"; the empty folder adds none.
        assertEquals(3, tabs(a).getChildCount());
        TextView tab = (TextView) tabs(a).getChildAt(2);
        // The tab label carries the folder's picture count in brackets.
        assertEquals("Nature(2)", tab.getText().toString());

        tab.performClick();
        assertEquals(View.VISIBLE, a.category_lay.getVisibility());
        assertEquals(View.GONE, MainActivity.backs_rel.getVisibility());
        assertEquals(2, a.category_recyclerview.getAdapter().getItemCount());
        clickItem(a.category_recyclerview, 0);
        waitFor(() -> a.image.getDrawable() != null);
        assertBackground(a, Color.MAGENTA);

        // The first tab hides the folder list and shows the bundled backgrounds again.
        tabs(a).getChildAt(0).performClick();
        assertEquals(View.GONE, a.category_lay.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.backs_rel.getVisibility());
    }

    @Test
    public void onlineTabExistsOnFirstLaunchAndSetsThePickedImage() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first launch, with no folders on storage, only the two fixed tabs exist.
        assertEquals(2, tabs(a).getChildCount());
        tabs(a).getChildAt(1).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(x4.class.getName(), open.getComponent().getClassName());

        File dir = picture(new File(Environment.getExternalStorageDirectory(), "server/sky.png"), 100, 300, Color.BLUE).getParentFile();
        // The property is cleared in finally so that no later test sees it, even if this one fails
        // midway.
        System.setProperty("x4.folder", dir.getPath());
        try {
            x4 picker = Robolectric.buildActivity(x4.class, open).setup().get();
            // The list is the second child of the first view under the content root.
            ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
            list.performItemClick(null, 0, 0);
            shadowOf(a).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } finally {
            System.clearProperty("x4.folder");
        }
        waitFor(() -> a.image.getDrawable() != null);
        // 100 x 300 fitted to width 716 would be 2148 high, over the 1276 bound, so the height
        // bound decides and the height is 1276.
        assertEquals(1276, assertBackground(a, Color.BLUE).getHeight());
    }
}
