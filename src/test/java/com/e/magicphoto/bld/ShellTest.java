/*
 * Checks MainActivity's shell under Robolectric: first-launch preferences, the menu's web pages
 * and consent tool, and the exit dialog. It also covers the fulfilment screens reached by back
 * after feedback, the permission request with its retry dialog, and the one-button error dialog.
 * Started screens are read from Robolectric's queue of started intents, with next passing over the
 * permission-request intent a start may add. Permission answers are fed back through receiveResult
 * in the form the platform delivers them. Tests that call til.j(true) see the consent tool open by
 * itself at start, and tearDown sets it back to false.
 */
package com.e.magicphoto.bld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.android.g2t;
import com.bytedance.android.lj;
import com.bytedance.android.til;
import com.bytedance.android.v82;
import com.e.magicphoto.bld.cmpconsenttool.CMPConsentToolActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @After
    public void tearDown() {
        // Static state carries over between tests in the same class, so a true left by one test
        // would otherwise still be in place for the next.
        til.j(false);
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * This is the action of the intent a runtime permission request starts; Robolectric records it
     * among the started activities.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The next started screen, passing over the start's permission request. */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Recurses, so any number of leading permission intents are skipped.
        if (intent != null && ASK.equals(intent.getAction())) return next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Answers the activity's pending permission request as the platform would, with one result for all. */
    private static void answer(Activity activity, int result) {
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(ASK, asked.getAction());
        // Replies with the names that were asked for and one result per name. The three entries
        // match the three permissions MainActivity asks for, with 0 meaning granted and -1 denied.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result, result}));
    }

    private static void back(Activity activity) {
        // Calls onKeyDown directly so that the activity's own back-key handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    @Test
    public void startRunsMainApplicationAndSeedsFirstLaunchPrefs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // firsttime defaults to true, so this holds on a fresh install before anything is stored.
        assertTrue(pref.getBoolean("firsttime", true));
        main();
        // The first start must seed 10 coins and clear firsttime.
        assertEquals(10, pref.getInt("coins", 0));
        assertFalse(pref.getBoolean("firsttime", true));
        // Not under GDPR: the consent tool stays shut.
        assertNull(next(main()));
    }

    @Test
    public void menuOpensPagesAndConsentToolWhoseCloseCallsBack() {
        MainActivity activity = main();
        activity.findViewById(R.id.menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        menu.findViewById(R.id.eula).performClick();
        Intent eula = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        // Both pages must be https links, and they must point to different addresses.
        assertTrue(privacy.getDataString().startsWith("https://") && eula.getDataString().startsWith("https://"));
        assertFalse(privacy.getData().equals(eula.getData()));

        // The update-policy item starts the consent tool. Building that activity from the same
        // intent shows that it loads an https page in its WebView.
        menu.findViewById(R.id.kuafu_update_policy).performClick();
        assertEquals(v82.CMPGDPREnabled, lj.dhu(activity));
        Intent consent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMPConsentToolActivity.class.getName(), consent.getComponent().getClassName());
        CMPConsentToolActivity tool = Robolectric.buildActivity(CMPConsentToolActivity.class, consent).setup().get();
        String url = shadowOf((WebView) tool.findViewById(R.id.cmp_webview)).getLastLoadedUrl();
        assertTrue(url.startsWith("https://"));

        // Closing, by the button or by back, calls the callback once.
        for (int i = 0; i < 2; i++) {
            // A fresh counter each round, so each way of closing is checked for exactly one call.
            final int[] calls = {0};
            CMPConsentToolActivity.openConsentTool(new g2t(v82.CMPGDPREnabled, url, null), activity, () -> calls[0]++);
            // The tool is built from the intent that openConsentTool started.
            tool = Robolectric.buildActivity(CMPConsentToolActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            if (i == 0) tool.findViewById(R.id.cmp_close).performClick(); else tool.onBackPressed();
            assertEquals(1, calls[0]);
            assertTrue(tool.isFinishing());
        }
    }

    @Test
    public void consentToolOpensByItselfOnlyUnderGdprUntilEnabled() {
        til.j(true);
        MainActivity activity = main();
        // next skips the permission request, so the first real screen must be the consent tool.
        assertEquals(CMPConsentToolActivity.class.getName(), next(activity));
        assertEquals(v82.CMPGDPREnabled, lj.dhu(activity));
        // A second start, with til.j still true, opens nothing.
        assertNull(next(main()));
    }

    @Test
    public void exitDialogStaysOrFinishes() {
        MainActivity activity = main();
        // The first back shows the exit dialog, and its positive button only closes it while the
        // screen stays.
        back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(2131624146), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        back(activity);
        // The negative button finishes the screen without starting another.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(activity.isFinishing());
        assertNull(next(activity));
    }

    @Test
    public void backAfterFeedbackGoesThroughFulfilmentScreensToMain() {
        // commit stores the flag before MainActivity starts and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS_NAME", 0).edit().putBoolean("feedBack", true).commit();
        // Under GDPR the exit dialog still opens.
        til.j(true);
        MainActivity activity = main();
        // Drains the consent tool intent so it is not taken for a later screen.
        next(activity);
        back(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        til.j(false);

        // With til.j false, the same back instead finishes MainActivity and opens
        // FulfilmentConfirmActivity.
        activity = main();
        back(activity);
        assertEquals(FulfilmentConfirmActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        // Each row holds the screen to open, the view to click or 0 for the back key, and the
        // screen expected next, with null for none. Every step must also finish the screen.
        Object[][] steps = {
                {FulfilmentConfirmActivity.class, R.id.confirm_continue, FulfilmentActivity.class},
                {FulfilmentConfirmActivity.class, 0, FulfilmentActivity.class},
                {FulfilmentConfirmActivity.class, R.id.confirm_home, MainActivity.class},
                {FulfilmentActivity.class, R.id.fulfilment_home, MainActivity.class},
                {FulfilmentActivity.class, 0, FulfilmentConfirmActivity.class},
                {FulfilmentActivity.class, R.id.fulfilment_close, null}};
        for (Object[] step : steps) {
            // Unchecked cast of the row's first entry, which is an Activity class by construction
            // of the table.
            Activity screen = open((Class<? extends Activity>) step[0]);
            if ((int) step[1] == 0) back(screen); else screen.findViewById((int) step[1]).performClick();
            assertEquals(step[2] == null ? null : ((Class<?>) step[2]).getName(), next(screen));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void refusedPermissionOpensDialogThatAsksAgain() {
        MainActivity activity = main();
        String[] perms = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // The very first start asks for all three permissions with request code 100 and shows no
        // dialog yet.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, first.requestCode);
        assertArrayEquals(perms, first.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());
        // Denying shows a dialog whose docontinue button closes it and asks again with a new
        // request.
        answer(activity, -1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.docontinue).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(request != first);
        assertEquals(100, request.requestCode);
        assertArrayEquals(perms, request.requestedPermissions);

        // Once all are granted, no dialog, and a new start asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        answer(activity, 0);
        // The latest dialog is still the earlier one, so a full grant opens no new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        MainActivity granted = main();
        // A new start finds everything granted, so it neither requests permissions nor starts
        // anything.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertNull(shadowOf(granted).getNextStartedActivity());
    }

    @Test
    public void errorDialogShowsOneButtonThatClosesItAndTheScreenWhenAsked() {
        // Runs once keeping the screen open and once asking it to finish.
        for (boolean finish : new boolean[]{false, true}) {
            MainActivity activity = main();
            activity.shownointernetDialog(finish, "No picture");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(2131624069), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            assertEquals("No picture", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
            TextView ok = dialog.findViewById(R.id.positive);
            // The only button is labelled with the library's ws3 string, and the negative button
            // is hidden.
            assertEquals(activity.getString(com.kuafu.a.lib.R.string.ws3), ok.getText().toString());
            assertEquals(View.GONE, dialog.findViewById(R.id.negative).getVisibility());
            ok.performClick();
            assertFalse(dialog.isShowing());
            // Clicking the button closes the dialog, and finishes the screen only when finish is
            // true.
            assertEquals(finish, activity.isFinishing());
        }
    }
}
