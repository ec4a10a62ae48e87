/*
 * Robolectric tests that drive the history, find-my-device, tips and help screens, and check which
 * screen each click or back press starts. The open helpers build an activity through setup and
 * visible, then drain the main looper so that posted work has run before anything is asserted. tap
 * and next read the started intents that Robolectric queues instead of launching. So each target
 * screen is opened separately with open, and its own links are tested from there. Assertions
 * compare class names of started components and check whether a screen is finishing.
 */
package com.evrelix.truelocation.callerid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.DashBoard.FindMyDevice.FindMyDevice;
import com.evrelix.truelocation.callerid.DashBoard.FindMyDevice.FindYourDevice;
import com.evrelix.truelocation.callerid.DashBoard.FindMyDevice.ForgotPassKey;
import com.evrelix.truelocation.callerid.DashBoard.FindMyDevice.RegisterDevice;
import com.evrelix.truelocation.callerid.DashBoard.History.LocationHistory;
import com.evrelix.truelocation.callerid.DashBoard.History.SevenDaysHistory;
import com.evrelix.truelocation.callerid.DashBoard.History.ThreeDaysHistory;
import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.coreapp.HelpScreen;
import com.evrelix.truelocation.callerid.coreapp.TipsShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OtherScreensTest extends AppTest {

    /**
     * Brings the activity through create, start and resume and makes its window visible so that
     * views are laid out. The RecyclerView children read with getChildAt below depend on that
     * layout. Idling the main looper afterwards runs tasks the screen posted during start-up.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Uses an explicit intent that targets the screen itself, for screens that need no extras.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Clicks the view and returns the screen the activity starts. */
    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    /**
     * Removes the intent from Robolectric's queue, so consecutive calls each see the next started
     * screen. If nothing was started, the intent is null and getComponent throws, which fails the
     * test.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 18: location history opens the 3- and 7-day lists, each shows its places and goes back to the history. */
    @Test
    public void historyOpensThreeAndSevenDayLists() {
        LocationHistory history = open(LocationHistory.class);
        // The taps only record intents, so each history list is opened directly on the next lines
        // rather than through these clicks.
        assertEquals(ThreeDaysHistory.class.getName(), tap(history, R.id.three_days_layout));
        assertEquals(SevenDaysHistory.class.getName(), tap(history, R.id.seven_days_layout));

        Activity three = open(ThreeDaysHistory.class);
        Activity seven = open(SevenDaysHistory.class);
        assertEquals(three.getString(R.string.three_days_his), ((Toolbar) three.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(seven.getString(R.string.seven_days_history), ((Toolbar) seven.findViewById(R.id.toolbar)).getTitle().toString());
        // The same checks run on both lists: five places, with "Madhapur" first.
        for (Activity list : new Activity[] {three, seven}) {
            RecyclerView places = list.findViewById(R.id.recyclerView);
            assertEquals(5, places.getAdapter().getItemCount());
            assertEquals("Madhapur", ((TextView) places.getChildAt(0).findViewById(R.id.sub_area_text)).getText().toString());
            // Back from a list must explicitly start LocationHistory, not merely finish.
            list.onBackPressed();
            assertEquals(LocationHistory.class.getName(), next(list));
        }
        history.findViewById(R.id.back).performClick();
        assertTrue(history.isFinishing());
    }

    /** Job 18: find my device asks once (no → home, yes → remembered), then register, find and forgot-passkey screens link up. */
    @Test
    public void findMyDeviceNavigates() {
        // The first open shows an ask dialog. Answering no starts the home screen and finishes
        // this one.
        FindMyDevice declined = open(FindMyDevice.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        assertEquals(HomeScreenNew.class.getName(), next(declined));
        assertTrue(declined.isFinishing());

        FindMyDevice find = open(FindMyDevice.class);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Yes must close the dialog and set the alertShown flag in MyPrefs.
        ask.findViewById(R.id.yesButton).performClick();
        assertFalse(ask.isShowing());
        assertTrue(find.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("alertShown", false));
        // With alertShown set, reopening shows no new dialog, so the latest dialog is still the
        // one answered above.
        open(FindMyDevice.class);
        assertSame(ask, ShadowDialog.getLatestDialog());

        // These taps act on the instance whose dialog was accepted, and each one is read off the
        // queue in turn.
        assertEquals(RegisterDevice.class.getName(), tap(find, R.id.register_layout));
        assertEquals(FindYourDevice.class.getName(), tap(find, R.id.find_phone_layout));
        assertEquals(HomeScreenNew.class.getName(), tap(find, R.id.back));
        assertEquals(FindMyDevice.class.getName(), tap(open(RegisterDevice.class), R.id.back));
        FindYourDevice findYours = open(FindYourDevice.class);
        assertEquals(ForgotPassKey.class.getName(), tap(findYours, R.id.forgot_passkey));
        assertEquals(FindMyDevice.class.getName(), tap(findYours, R.id.back));
        assertEquals(FindYourDevice.class.getName(), tap(open(ForgotPassKey.class), R.id.back));
    }

    /** Job 18: each tip_selection 1-4 shows its own tip texts and hides the unused ones; up closes. */
    @Test
    public void tipsShowTheSelectedTips() {
        // Each selection has four description slots. The tips table lists, per selection (index
        // selection - 1), the strings expected in the first slots: 4, 2, 2 and 3 of them.
        int[] descriptions = {R.id.tip_one_desc, R.id.tip_two_desc, R.id.tip_three_desc, R.id.tip_four_desc};
        int[][] tips = {
                {R.string.call_log_tip_answer_one, R.string.call_log_tip_answer_two, R.string.call_log_tip_answer_three, R.string.call_log_tip_answer_four},
                {R.string.contact_tip_answer_one, R.string.contact_tip_answer_two},
                {R.string.number_search_tip_answer_one, R.string.number_search_tip_answer_two},
                {R.string.request_tip_answer_one, R.string.request_tip_answer_two, R.string.request_tip_answer_three}};
        for (int selection = 1; selection <= 4; selection++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsShowActivity.class).putExtra("tip_selection", selection);
            TipsShowActivity screen = open(TipsShowActivity.class, intent);
            int[] shown = tips[selection - 1];
            for (int i = 0; i < descriptions.length; i++) {
                TextView description = screen.findViewById(descriptions[i]);
                // For example, selection 2 has two tips, so slots 0 and 1 show them and slots 2
                // and 3 must be GONE.
                if (i < shown.length) {
                    assertEquals(screen.getString(shown[i]), description.getText().toString());
                } else {
                    assertEquals(View.GONE, description.getVisibility());
                }
            }
            // Simulates the toolbar's up button, which must finish the screen.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }

    /** Job 18: help shows its seven pages; back and up both go to home. */
    @Test
    public void helpShowsPagesAndGoesHome() {
        HelpScreen help = open(HelpScreen.class);
        assertEquals(7, ((RecyclerView) help.findViewById(R.id.help_list)).getAdapter().getItemCount());
        // Back must start the home screen and also finish.
        help.onBackPressed();
        assertEquals(HomeScreenNew.class.getName(), next(help));
        assertTrue(help.isFinishing());
        // A fresh instance is needed because the first one is already finishing, and up must
        // behave like back.
        HelpScreen again = open(HelpScreen.class);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertEquals(HomeScreenNew.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }
}
