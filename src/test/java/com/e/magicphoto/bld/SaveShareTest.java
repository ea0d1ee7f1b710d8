/*
 * Drives saving and sharing under Robolectric. One part is the editor's save button, whose work
 * runs off the main thread and ends either in the share screen or in an error toast. The other is
 * the share screen's save-again, share, navigation and feedback controls. Tests hand data to the
 * screens through static fields (MainActivity.resultBitmap, PhotoEditor.backgroundBitmap) and
 * through the intent extras "path", "name" and "way". Results are checked by decoding the written
 * JPEG with colour tolerances. Background work is awaited with waitFor, which idles the main
 * looper between polls.
 */
package com.e.magicphoto.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.android.z4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    // As on a device, DCIM lies under external storage (Robolectric keeps them in two temp dirs);
    @Before
    public void setUp() throws Exception {
        Storage.mount();
    }

    @After
    public void tearDown() {
        z4.j((String) null);
    }

    // Idles the main looper until the condition holds, while the worker threads run.
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // Polls up to 200 times at 50 ms, so a condition that never holds fails after about ten
        // seconds. Idling after each sleep lets work posted to the main thread run before the
        // check.
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    // A red 200x150 picture inside a transparent 10 px edge, with a transparent hole at its top left.
    private static Bitmap photo() {
        // Trace: the red area spans x 10..209 and y 10..159, which is 200x150, and the hole covers
        // x 10..39, y 10..39 inside it. The saved picture is expected to be cropped to exactly
        // that red area.
        Bitmap b = Bitmap.createBitmap(220, 170, Bitmap.Config.ARGB_8888);
        for (int y = 10; y < 160; y++) {
            for (int x = 10; x < 210; x++) {
                b.setPixel(x, y, x < 40 && y < 40 ? Color.TRANSPARENT : Color.RED);
            }
        }
        return b;
    }

    private static boolean reddish(int c) {
        // Loose thresholds because the saved file is a lossy JPEG, and pure red comes back only
        // close to 255,0,0.
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    // Whether any pixel of the bottom-right corner (the watermark's place) is not the photo's red.
    private static boolean markedCorner(Bitmap b) {
        // Scans the bottom 20 rows and rightmost 40 columns; on the 200x150 saved picture that is
        // x 160..199, y 130..149.
        for (int y = b.getHeight() - 20; y < b.getHeight(); y++) {
            for (int x = b.getWidth() - 40; x < b.getWidth(); x++) {
                if (!reddish(b.getPixel(x, y))) return true;
            }
        }
        return false;
    }

    private Intent saveFromEditor() throws InterruptedException {
        // Assigned before the editor is built, since the editor is given its picture through this
        // static field.
        MainActivity.resultBitmap = photo();
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        editor.findViewById(R.id.save).performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the one it
        // found in a one-element array. This is the only way a lambda can write to a local.
        waitFor(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void saveWritesTrimmedWhiteJpegWithWatermarkAndOpensShare() throws Exception {
        Intent share = saveFromEditor();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is told which file to show through the path and name extras.
        String path = share.getStringExtra("path");
        File file = new File(path);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoMagicGo"),
                file.getParentFile());
        assertEquals(file.getName(), share.getStringExtra("name"));
        assertTrue(file.getName().matches("Photo_\\d+\\.jpg"));

        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(200, saved.getWidth());
        assertEquals(150, saved.getHeight());
        // Saved (10,10) maps back to photo (20,20), inside the transparent hole. JPEG has no
        // alpha, and the check expects the hole filled with near-white rather than black.
        int hole = saved.getPixel(10, 10);
        assertTrue(Color.red(hole) > 230 && Color.green(hole) > 230 && Color.blue(hole) > 230);
        // Saved (100,60) maps back to photo (110,70), which is plain red.
        assertTrue(reddish(saved.getPixel(100, 60)));
        // The bottom-right corner must hold some pixel that is not the photo's red, which is where
        // the watermark is expected.
        assertTrue(markedCorner(saved));

        // The saved path must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
    }

    @Test
    public void purchaseSavesWithoutWatermark() throws Exception {
        z4.j("removeads");
        // Gives the same 200-pixel width as the watermarked save, but here the corner must stay
        // all red.
        Bitmap saved = BitmapFactory.decodeFile(saveFromEditor().getStringExtra("path"));
        assertEquals(200, saved.getWidth());
        assertFalse(markedCorner(saved));
    }

    // Saving ends in the toast: no dialog stays, no share screen opens.
    private static void saveFails(String toast) throws Exception {
        MainActivity.resultBitmap = photo();
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        editor.findViewById(R.id.save).performClick();
        // Waits for the exact toast text rather than for any toast, since the two failure cases
        // expect different messages.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The dialog opened by the save must be closed again even when the save fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveThatCannotMakeTheFolderOrFileShowsAnError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoMagicGo");
        // a link to a folder that is gone: the folder can't be made
        Files.createSymbolicLink(dir.toPath(), new File(dir.getParentFile(), "gone/PhotoMagicGo").toPath());
        saveFails("Can't create directory to save image.");
        // Deleting the link removes only the link, which clears the name for the plain file in the
        // next step.
        assertTrue(dir.delete());
        // a file in the folder's place: the picture can't be written
        assertTrue(dir.createNewFile());
        saveFails(app.getString(R.string.failed) + " " + app.getString(R.string.zszinbp));
    }

    @Test
    public void wideTallWatermarkIsShrunkIntoTheCorner() {
        MainActivity.resultBitmap = photo();
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        Bitmap back = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        Bitmap front = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        back.eraseColor(Color.RED);
        front.eraseColor(Color.BLUE);
        // The blue strip therefore spans x 60..99, so x 50 stays red and x 80 is covered.
        Bitmap out = editor.overlayBitmap(back, front); // 200x100 -> 100x50 -> 40x20 at the right
        assertEquals(Color.RED, out.getPixel(50, 10));
        assertEquals(Color.BLUE, out.getPixel(80, 10));
    }

    private static File savedJpeg(int colour) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PhotoMagicGo");
        dir.mkdirs();
        // Always the same name, so each call overwrites the file the previous one wrote.
        File file = new File(dir, "Photo_1.jpg");
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the solid colour close to exact for the colour checks.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static ShareActivity share(File file) {
        // Gives the screen the same two extras that the editor's save passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("path", file.getPath()).putExtra("name", file.getName());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static int centre(File file) {
        // Reads the file back from disk, so the check sees what was written rather than what the
        // screen holds.
        Bitmap b = BitmapFactory.decodeFile(file.getPath());
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void shareScreenShowsSavesAgainSharesAndNavigates() throws Exception {
        File file = savedJpeg(Color.RED);
        // The save-again output is expected to take its pixels from this static bitmap, so the red
        // file must turn green.
        PhotoEditor.backgroundBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        PhotoEditor.backgroundBitmap.eraseColor(Color.GREEN);
        ShareActivity activity = share(file);
        assertTrue(activity.imageView.hasImage());

        activity.findViewById(R.id.action).performClick();
        // Uses startsWith because the toast may carry more after the savemsg text. String.valueOf
        // turns a missing toast into "null", so the check can run before any toast exists.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.savemsg)));
        assertTrue(Color.green(centre(file)) > 200 && Color.red(centre(file)) < 60);
        assertTrue(near(Color.GREEN, activity.displayBitmap.getPixel(30, 20))); // the shown picture is reloaded

        activity.findViewById(R.id.share).performClick();
        // The share button starts a chooser wrapping an ACTION_SEND intent. That intent carries
        // the file as a content URI under the app's own provider authority, not as a file path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.sharemsg)));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.e.magicphoto.bld.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/DCIM/PhotoMagicGo/Photo_1.jpg"));

        activity.findViewById(R.id.home).performClick();
        // Home must open MainActivity and finish this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second screen for the same file is needed, since the first one is already finishing.
        ShareActivity other = share(file);
        other.findViewById(R.id.close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void saveFromTheGalleryLeavesThePictureAsItWas() throws Exception {
        File file = savedJpeg(Color.RED);
        long length = file.length();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("path", file.getPath()).putExtra("way", "Gallery");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // With way set to Gallery and no name extra, the save-again must end in a failure toast
        // and leave the file's byte length unchanged.
        activity.findViewById(R.id.action).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.failed)));
        assertEquals(length, file.length());
    }

    @Test
    public void feedbackTabsPanelsAndFlag() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShareActivity activity = share(savedJpeg(Color.RED));
        // On this first share screen the feedback panel starts visible.
        assertEquals(View.VISIBLE, activity.feedbackLayout.getVisibility());

        // Each row holds the view to click, the one panel of the three expected visible
        // afterwards, and the label expected to turn the clPrim colour. clickMsg and clickReport
        // both open panel_message, and feedbackImage and clickRep both show clickImportant.
        int[][] tabs = {{R.id.clickMsg, R.id.panel_message, R.id.skms}, {R.id.feedbackImage, R.id.clickImportant, R.id.what},
                {R.id.clickMore, R.id.panel_rate, R.id.who}, {R.id.clickReport, R.id.panel_message, R.id.skms},
                {R.id.clickRep, R.id.clickImportant, R.id.what}};
        for (int[] tab : tabs) {
            activity.findViewById(tab[0]).performClick();
            for (int panel : new int[]{R.id.panel_message, R.id.clickImportant, R.id.panel_rate}) {
                assertEquals(panel == tab[1] ? View.VISIBLE : View.GONE, activity.findViewById(panel).getVisibility());
            }
            assertEquals(ContextCompat.getColor(app, R.color.clPrim), ((TextView) activity.findViewById(tab[2])).getCurrentTextColor());
            assertEquals(View.GONE, activity.toolsLayout.getVisibility());
        }

        // No mail app installed: the feedback toast, no crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.tab_msg).performClick();
        assertEquals(activity.getString(R.string.feedtoast), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("MY_PREFS_NAME", 0).getBoolean("feedBack", false));
        // Switched back so that later starts are recorded again instead of failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity.findViewById(R.id.tab_imp).performClick();
        // This intent is started for a result. It is an ACTION_VIEW whose data ends with the app's
        // package id.
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.e.magicphoto.bld"));
        // Even a cancelled result hides the feedback panel and shows feedbackImageDone.
        shadowOf(activity).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.feedbackLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedbackImageDone).getVisibility());

        // A new share screen opened after all this starts with the feedback panel hidden.
        assertEquals(View.GONE, share(savedJpeg(Color.RED)).feedbackLayout.getVisibility());
    }

    private static boolean near(int a, int b) {
        // Per-channel tolerance of 30 to absorb JPEG loss.
        return Math.abs(Color.red(a) - Color.red(b)) < 30 && Math.abs(Color.green(a) - Color.green(b)) < 30
                && Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    // Runs the action and waits for the save-again toast, then checks the file holds the colour.
    private static void savesAgain(ShareActivity activity, File file, int colour, Runnable action) throws Exception {
        // The file is expected to take this colour, so filling editedBitmap first makes the file's
        // centre show whether the save ran.
        activity.editedBitmap.eraseColor(colour);
        // Clears earlier toasts so the wait below cannot be satisfied by a stale one.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(near(colour, centre(file)));
    }

    @Test
    public void resultsAndRemoveWatermarkBroadcastSaveAgain() throws Exception {
        File file = savedJpeg(Color.RED);
        PhotoEditor.backgroundBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        ShareActivity activity = share(file);
        // Request codes 103 and 104 with RESULT_OK each trigger a save again.
        savesAgain(activity, file, Color.GREEN, () -> activity.onActivityResult(103, Activity.RESULT_OK, null));
        savesAgain(activity, file, Color.BLUE, () -> activity.onActivityResult(104, Activity.RESULT_OK, null));

        // Request code 105 opens a dialog instead, which is closed by its removeads_panel.
        activity.onActivityResult(105, Activity.RESULT_OK, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.removeads_panel).performClick();
        assertFalse(dialog.isShowing());

        // The broadcast saves again only once ads are disabled.
        activity.sendBroadcast(new Intent("Remove_Watermark"));
        // Idling delivers the broadcast to the screen before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // commit writes synchronously, so the flag is in place when the next broadcast arrives.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isAdsDisabled", true).commit();
        assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
        savesAgain(activity, file, Color.YELLOW, () -> activity.sendBroadcast(new Intent("Remove_Watermark")));
        // The save-again triggered by the broadcast also hides adLayout.
        assertEquals(View.GONE, activity.adLayout.getVisibility());
    }
}
