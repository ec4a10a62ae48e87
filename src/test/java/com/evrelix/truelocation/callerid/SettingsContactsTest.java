/*
 * Tests for the phone contacts list, the settings screen and the SOS contacts screen. A fake
 * ContentProvider, registered under the contacts authority, serves a static array of rows.
 * deviceContacts must therefore run before a screen that queries contacts is opened. user
 * registers and signs in through the inherited helpers and returns the PreferencesUtils the tests
 * read and seed, while prefs reads the "app_prefs" file directly. Because screens here are not
 * made visible, list contents are read by creating and binding a view holder for each adapter
 * position.
 */
package com.evrelix.truelocation.callerid;

import static android.Manifest.permission.READ_CONTACTS;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.DashBoard.OnBoard.GetStarted;
import com.evrelix.truelocation.callerid.DashBoard.PhoneContacts.PhoneContacts;
import com.evrelix.truelocation.callerid.DashBoard.PhoneNumberDetails;
import com.evrelix.truelocation.callerid.DashBoard.SOS.SOSActivity;
import com.evrelix.truelocation.callerid.DashBoard.SettingsActivity;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class SettingsContactsTest extends AppTest {

    /** Device contacts: serves ROWS (name, number, photo if any) for the phones list and for one phone's Uri. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so all instances Robolectric creates see the rows the current test set; each
         * deviceContacts call replaces them.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI});
            for (int i = 0; i < rows.length; i++) {
                // The list URI returns every row. Any other URI is read as one contact's URI by
                // its trailing id; for example, withAppendedId(CONTENT_URI, 2) returns only the
                // second row.
                if (uri.equals(Phone.CONTENT_URI) || ContentUris.parseId(uri) == i + 1) {
                    // Rows given only a name and a number get a null photo URI.
                    cursor.addRow(new Object[] {i + 1, rows[i][0], rows[i][1], rows[i].length > 2 ? rows[i][2] : null});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports the single-item type for every URI.
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void deviceContacts(String[]... rows) {
        Contacts.rows = rows;
        // Registers the fake under the contacts authority, so the app's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(READ_CONTACTS);
    }

    private static PreferencesUtils user(String name, String mobile) throws IOException {
        return signIn(register(name, mobile), name, mobile);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Unlike the navigation tests, the window is not made visible here, which is why rows()
        // binds holders itself.
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so tests can assert that no screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("app_prefs", 0);
    }

    /** The rows the contacts list shows (visible section letters and contact names), each bound by its adapter. */
    private static List<View> rows(PhoneContacts screen) {
        RecyclerView list = screen.findViewById(R.id.phone_contacts_recycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Builds and binds one holder per position, outside any layout, so the row reflects
            // exactly what the adapter binds for that item.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Rows the adapter binds as hidden are left out, so indices match what the user sees.
            if (holder.itemView.getVisibility() == View.VISIBLE) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    private static List<String> names(PhoneContacts screen) {
        List<String> names = new ArrayList<>();
        for (View row : rows(screen)) {
            TextView section = row.findViewById(R.id.section_name);
            // Section header rows carry section_name; the other rows are read by contact_name.
            names.add(section != null ? section.getText().toString() : text(row, R.id.contact_name));
        }
        return names;
    }

    /** Job 12: device contacts in letter sections, the search box narrows them, a tap opens details, own number refused. */
    @Test
    public void contactsInSectionsSearchOpenDetailsRefuseOwnNumber() throws IOException {
        // The signed-in mobile equals Asha's contact number, which the own-number check below
        // relies on.
        user("Asha", "7002100001");
        // A real 8x8 PNG gives Arun a photo URI that resolves to a decodable file.
        File photo = File.createTempFile("arun", ".png");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        deviceContacts(new String[] {"Bala", "+1 700-555-0102"}, new String[] {"Arun", "+1 700-555-0101", Uri.fromFile(photo).toString()},
                new String[] {"Asha", "7002100001"}, new String[] {"Chitra", "+1 700-555-0103"});
        PhoneContacts screen = open(PhoneContacts.class);
        // The provider order is Bala, Arun, Asha, Chitra, but the list must be sorted by name with
        // a letter header before each group.
        assertEquals(Arrays.asList("A", "Arun", "Asha", "B", "Bala", "C", "Chitra"), names(screen));

        RecyclerView list = screen.findViewById(R.id.phone_contacts_recycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Two contact-row holders (view type 1) are both bound to position 1, Arun, the only
        // contact with a photo.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 1), arun = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(recycled, 1);
        adapter.bindViewHolder(arun, 1);
        adapter.bindViewHolder(recycled, 2); // the row now shows Asha, who has no photo, before Arun's has loaded
        // Waits until Arun's bitmap arrives in the holder still bound to him. The rebound holder
        // must not get it, so the image load has to follow the holder's current binding.
        waitFor(() -> ((ImageView) arun.itemView.findViewById(R.id.contact_photo)).getDrawable() instanceof BitmapDrawable);
        assertFalse(((ImageView) recycled.itemView.findViewById(R.id.contact_photo)).getDrawable() instanceof BitmapDrawable);

        EditText search = screen.findViewById(R.id.phone_contacts_search);
        // "al" matches only Bala, so the filtered list is his header and his row.
        search.setText("al");
        assertEquals(Arrays.asList("B", "Bala"), names(screen));
        // Index 0 is the B header, so index 1 is Bala's row.
        rows(screen).get(1).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhoneNumberDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("+1 700-555-0102", details.getStringExtra("number"));
        assertEquals("Bala", details.getStringExtra("name"));

        // Clearing the search restores the full list, where index 2 is Asha, the user's own
        // number.
        search.setText("");
        rows(screen).get(2).performClick();
        assertNull(next(screen));
        assertEquals("You can't track your own number", ShadowToast.getTextOfLatestToast());
    }

    /** Job 12 rule: without contacts permission the screen asks for it and lists the contacts once granted. */
    @Test
    public void contactsAskPermissionThenLoad() throws IOException {
        user("Asha", "7002100002");
        deviceContacts(new String[] {"Dev", "+1 700-555-0104"});
        // deviceContacts granted the permission, so it is denied again to reach the request path.
        shadowOf(app).denyPermissions(READ_CONTACTS);
        PhoneContacts screen = open(PhoneContacts.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        // No adapter is set until the permission arrives.
        assertNull(((RecyclerView) screen.findViewById(R.id.phone_contacts_recycler)).getAdapter());
        // Granted before delivering the result, so any permission check the screen makes then
        // passes.
        shadowOf(app).grantPermissions(READ_CONTACTS);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("D", "Dev"), names(screen));
    }

    /** Job 13: location preference stored, privacy switch confirmed by the server and stored, popup switch stored, logout to GetStarted. */
    @Test
    public void settingsStoreChoicesConfirmPrivacyAndLogOut() throws IOException {
        PreferencesUtils prefs = user("Kiran", "7002100003");
        SettingsActivity settings = open(SettingsActivity.class);
        ((AppCompatSpinner) settings.findViewById(R.id.locationspinner)).setSelection(2);
        // Lets the spinner's selection callback, which is dispatched through the looper, run
        // before checking.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, prefs.retrieveInt("location_preference", 0));
        assertEquals("You have selected Allow only while using the app", text(settings.getWindow().getDecorView(), R.id.selected_option));

        settings.findViewById(R.id.privacy_switch).performClick();
        // The privacy switch sends a request, and the stored status changes only once its answer
        // arrives, hence polling.
        waitFor(() -> "1".equals(prefs.retrieveString("TN_app_privacy_status", "")));
        Dialog confirmed = ShadowDialog.getLatestDialog();
        assertTrue(confirmed.isShowing());
        assertEquals("Location privacy enabled", ((TextView) confirmed.findViewById(android.R.id.message)).getText().toString());

        settings.findViewById(R.id.popup_switch).performClick();
        assertEquals("1", prefs.retrieveString("showingPopup", ""));
        settings.findViewById(R.id.popup_switch).performClick();
        assertEquals("0", prefs.retrieveString("showingPopup", ""));

        // A second settings screen is used for the close-while-running case, so the first stays
        // usable for logout.
        ActivityController<SettingsActivity> closed = Robolectric.buildActivity(SettingsActivity.class).setup();
        closed.get().findViewById(R.id.privacy_switch).performClick();
        Dialog running = ShadowDialog.getLatestDialog();
        closed.destroy(); // closed while the privacy update runs: its dialog goes and its answer shows nothing
        assertFalse(running.isShowing());
        // Runs the main looper for a second so a late answer gets delivered. The latest dialog
        // must still be the progress dialog, meaning no result dialog appeared.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) shadowOf(getMainLooper()).idle();
        assertSame(running, ShadowDialog.getLatestDialog());

        settings.findViewById(R.id.logout).performClick();
        assertEquals(GetStarted.class.getName(), next(settings));
        // Logout must clear the registered flag and set both first-launch flags.
        assertFalse(prefs().getBoolean("TN_app_user_is_registered", true));
        assertTrue(prefs().getBoolean("isFirstLaunch", false) && prefs().getBoolean("IsFirstTimeLaunch", false));
    }

    /** Job 13 rule: settings reopen on the stored choices and keep them. */
    @Test
    public void settingsReopenOnStoredChoices() throws IOException {
        PreferencesUtils prefs = user("Lata", "7002100004");
        // Seeds all three choices before opening; position 3 corresponds to "Don't allow".
        prefs.storeInt("location_preference", 3);
        prefs.storeString("TN_app_privacy_status", "1");
        prefs.storeString("showingPopup", "1");
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals(3, ((AppCompatSpinner) settings.findViewById(R.id.locationspinner)).getSelectedItemPosition());
        assertEquals("You have selected Don't allow", text(settings.getWindow().getDecorView(), R.id.selected_option));
        assertTrue(((SwitchCompat) settings.findViewById(R.id.privacy_switch)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.popup_switch)).isChecked());
        // Opening must not write a default back over the stored preference.
        assertEquals(3, prefs.retrieveInt("location_preference", 0));
    }

    /** Job 13 rule: privacy off is sent as "0" and stored; a request the server refuses stores and confirms nothing. */
    @Test
    public void privacyOffStoredAndRefusedRequestStoresNothing() throws IOException {
        PreferencesUtils prefs = user("Mala", "7002100005");
        // Starts from privacy on, so the click turns it off and "0" is what gets sent and stored.
        prefs.storeString("TN_app_privacy_status", "1");
        SettingsActivity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.privacy_switch).performClick();
        waitFor(() -> "0".equals(prefs.retrieveString("TN_app_privacy_status", "")));
        assertEquals("Location privacy disabled", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // An unknown user id makes the next request fail on the server side.
        prefs.storeString("TN_app_user_id", "no-such-user");
        // Reset so the latest dialog below is this request's progress dialog.
        ShadowDialog.reset();
        settings.findViewById(R.id.privacy_switch).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // After the progress dialog closes, the status must stay "0" and no confirmation dialog
        // may follow it.
        waitFor(() -> !progress.isShowing());
        assertEquals("0", prefs.retrieveString("TN_app_privacy_status", ""));
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    private static void pick(SOSActivity sos, int contact) {
        sos.findViewById(R.id.add_layout).performClick();
        // Takes the contact-picker request from the queue and answers it with a phone URI whose id
        // the fake provider resolves to one row.
        Intent pick = shadowOf(sos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(sos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, contact)));
        // Lets the screen finish handling the picked contact before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** Job 14: first-time dialog, three picked contacts listed and stored, no fourth, clear, done. */
    @Test
    public void sosPicksThreeContactsClearsAndFinishes() throws IOException {
        user("Asha", "7002100006");
        deviceContacts(new String[] {"Amma", "+91 98450 00001"}, new String[] {"Appa", "+91 98450 00002"},
                new String[] {"Anna", "+91 98450 00003"});
        SOSActivity sos = open(SOSActivity.class);
        Dialog firstTime = ShadowDialog.getLatestDialog();
        assertTrue(firstTime.isShowing());
        // Accepting closes the first-time dialog and leaves the screen open for picking.
        firstTime.findViewById(R.id.yesButton).performClick();
        assertFalse(firstTime.isShowing());

        pick(sos, 1);
        // After the first pick, a toast reminds the user that only three contacts can be added.
        assertEquals(sos.getString(R.string.only_three), ShadowToast.getTextOfLatestToast());
        pick(sos, 2);
        pick(sos, 3);
        // With three contacts stored, the add control is hidden, which is why no fourth pick is
        // tried.
        assertEquals(View.GONE, sos.findViewById(R.id.add_layout).getVisibility());
        assertEquals(3, ((RecyclerView) sos.findViewById(R.id.contacts_list)).getAdapter().getItemCount());
        assertTrue(prefs().getBoolean("three_numbers", false));
        // Picks are stored in order under name1..name3 and number1..number3.
        assertEquals(Arrays.asList("Amma", "+91 98450 00001", "Anna", "+91 98450 00003"),
                Arrays.asList(prefs().getString("name1", ""), prefs().getString("number1", ""),
                        prefs().getString("name3", ""), prefs().getString("number3", "")));

        sos.findViewById(R.id.clear_contacts).performClick();
        assertFalse(prefs().getBoolean("three_numbers", true));
        // Clearing leaves the number keys as empty strings rather than removing them, since the
        // default null is not returned.
        assertEquals("", prefs().getString("number1", null));
        assertEquals(View.VISIBLE, sos.findViewById(R.id.add_layout).getVisibility());
        sos.findViewById(R.id.done).performClick();
        assertEquals(HomeScreenNew.class.getName(), next(sos));
    }

    /** Job 14 rule: the first-time dialog's "no" goes home; once accepted it is not shown again and stored contacts are listed. */
    @Test
    public void sosDialogOnceAndStoredContactsListed() throws IOException {
        user("Asha", "7002100007");
        SOSActivity first = open(SOSActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        assertEquals(HomeScreenNew.class.getName(), next(first));
        assertTrue(first.isFinishing());

        SOSActivity second = open(SOSActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        // Seeds three stored contacts directly; commit writes them synchronously before the next
        // screen reads them.
        SharedPreferences.Editor editor = prefs().edit().putBoolean("three_numbers", true);
        for (int i = 1; i <= 3; i++) {
            editor.putString("name" + i, "Friend " + i).putString("number" + i, "+91 98450 0000" + i);
        }
        editor.commit();
        // Reset so a null latest dialog proves the third screen showed none.
        ShadowDialog.reset();
        SOSActivity third = open(SOSActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, third.findViewById(R.id.add_layout).getVisibility());
        assertEquals(3, ((RecyclerView) third.findViewById(R.id.contacts_list)).getAdapter().getItemCount());

        // Only contact 1 keeps a number and the three-contacts flag is off, so one contact is
        // listed and adding stays possible.
        prefs().edit().putBoolean("three_numbers", false).putString("number2", "").putString("number3", "").commit();
        SOSActivity oneSaved = open(SOSActivity.class); // one contact saved so far is listed, and more can be added
        assertEquals(1, ((RecyclerView) oneSaved.findViewById(R.id.contacts_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, oneSaved.findViewById(R.id.add_layout).getVisibility());
    }
}
