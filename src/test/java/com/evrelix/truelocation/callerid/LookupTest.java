/*
 * Robolectric tests of number lookup: the search screen, the details screen, the map locate
 * screen, the track request list and the popup after a call. Users are registered and linked
 * through the API from AppTest, with approve accepting requests and place storing places. Screens
 * are then built with Robolectric and polled with waitFor until the server's answers land on the
 * main looper. Some tests swap the API for a scripted local server through answering, or shadow
 * Geocoder and the contacts provider to control what the screens read. Helpers at the end read
 * text views, lay out a recycler, fetch the map and collect snackbar texts.
 */
package com.evrelix.truelocation.callerid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.DashBoard.MapLocator;
import com.evrelix.truelocation.callerid.DashBoard.PhoneNumberDetails;
import com.evrelix.truelocation.callerid.DashBoard.UserRequestList;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.Utils.TrackingAppUtils;
import com.evrelix.truelocation.callerid.base.TrackingApp;
import com.evrelix.truelocation.callerid.broadcast.PopUpScreen;
import com.evrelix.truelocation.callerid.coreapp.LocateOnMap;
import com.evrelix.truelocation.callerid.coreapp.SearchNumber;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/** Number search, locate on map, track requests and the incoming-call popup (jobs 9, 10, 11, 17) and their rules. */
public class LookupTest extends AppTest {

    /** Job 9: a searched number opens its details (name, network, last seen); locate puts a marker on MapLocator; share. */
    @Test
    public void searchedNumberShowsDetailsAndLocatesOnMap() throws IOException {
        // Both users exist on the server, and the approval is in place before the searcher signs
        // in.
        String a = register("Asha", "7001000101"), b = register("Bala", "7001000102");
        approve(a, b, "7001000102");
        // seen is the server's UTC time for the stored place; the screen must show it converted to
        // local time.
        String seen = place(b, 48.85, 2.35);
        signIn(a, "Asha", "7001000101");
        // The number arrives through the "Number" extra, so only the button click is needed.
        SearchNumber search = Robolectric.buildActivity(SearchNumber.class,
                new Intent().putExtra("Number", "7001000102")).setup().get();
        search.findViewById(R.id.search_number_button).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PhoneNumberDetails.class.getName(), next.getComponent().getClassName());
        PhoneNumberDetails details = Robolectric.buildActivity(PhoneNumberDetails.class, next).setup().get();
        // Details load asynchronously, and the name appearing shows that the answer has landed.
        waitFor(() -> text(details, R.id.NameDetails_CallerName).equals("Bala"));
        assertEquals("TestNet", text(details, R.id.numberdetail_network));
        assertEquals(local(seen), text(details, R.id.numberdetails_lastseen));
        assertEquals(View.VISIBLE, details.findViewById(R.id.NameDetails_locate_layout).getVisibility());
        details.findViewById(R.id.NameDetails_locate_layout).performClick();
        Intent locate = shadowOf(details).getNextStartedActivity();
        // The map's first marker must sit at the stored place, to within 1e-9 degrees.
        Marker marker = map(Robolectric.buildActivity(MapLocator.class, locate).setup().get()).getMarkersForTest().get(0);
        assertEquals(48.85, marker.getPosition().latitude, 1e-9);
        assertEquals(2.35, marker.getPosition().longitude, 1e-9);
        details.findViewById(R.id.NameDetails_share).performClick();
        // The share click starts a chooser, and the text is inside the intent it wraps.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id="));
    }

    /** Job 10: LocateOnMap marks the approved user and shows the address; a later lookup never shows the last person's place. */
    @Test
    @Config(shadows = PointGeocoder.class)
    public void locateOnMapMarksApprovedUser() throws IOException {
        // The first user has approved requests to the second and third users, who both get places;
        // the fourth user is registered and approves nothing.
        String a = register("Chitra", "7001000201"), b = register("Dev", "7001000202"), c = register("Esa", "7001000203");
        approve(a, b, "7001000202");
        approve(a, c, "7001000203");
        place(b, 19.07, 72.87);
        place(c, 12.97, 77.59);
        register("Faiz", "7001000204");
        signIn(a, "Chitra", "7001000201");
        LocateOnMap locate = Robolectric.buildActivity(LocateOnMap.class,
                new Intent().putExtra("Number", "7001000202")).setup().get();
        GoogleMap map = map(locate);
        // Markers appear only after the lookup returns, so the test polls for the first one.
        waitFor(() -> !map.getMarkersForTest().isEmpty());
        Marker marker = map.getMarkersForTest().get(0);
        assertEquals("Dev", marker.getTitle());
        assertEquals(19.07, marker.getPosition().latitude, 1e-9);
        assertEquals(View.VISIBLE, locate.findViewById(R.id.card_location).getVisibility());
        locate.findViewById(R.id.share_location).performClick();
        Intent share = shadowOf(locate).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is built from the stored coordinates, here q=19.07,72.87.
        assertEquals("http://maps.google.com/maps?q=19.07,72.87", share.getStringExtra(Intent.EXTRA_TEXT));
        // PointGeocoder names a place by its coordinates, so the card shows which point was
        // geocoded.
        assertEquals("Place 19.07,72.87", text(locate, R.id.location_text));
        // An unknown number gives the unavailable text, shows the invite button and hides sharing.
        assertEquals("Location not available for this user", submit(locate, "7001000299"));
        assertEquals(View.VISIBLE, locate.findViewById(R.id.invite_real).getVisibility());
        assertEquals(View.GONE, locate.findViewById(R.id.share_location).getVisibility());
        assertEquals("Request Already Sent! Waiting for User permission", submit(locate, "7001000204"));
        // A later approved lookup must replace the earlier place, and sharing must then carry the
        // new point.
        assertEquals("Place 12.97,77.59", submit(locate, "7001000203"));
        locate.findViewById(R.id.share_location).performClick();
        share = shadowOf(locate).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/maps?q=12.97,77.59", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Geocoder that names each point by its coordinates. */
    @Implements(Geocoder.class)
    public static class PointGeocoder {
        /**
         * Joins the doubles into the text, so 19.07 and 72.87 give "Place 19.07,72.87".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Place " + latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    /** Job 11: requests sent to me are listed; accept and ignore update the request and reload; none → "no requests". */
    @Test
    public void trackRequestsAreAcceptedIgnoredAndReloaded() throws IOException {
        String a = register("Esha", "7001000301"), b = register("Farid", "7001000302");
        // The first user asks for the second user's place, which files one pending request for the
        // second user.
        api().getAddress("7001000302", a).execute();
        signIn(b, "Farid", "7001000302");
        UserRequestList list = Robolectric.buildActivity(UserRequestList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.request_list);
        // Requests load asynchronously, and exactly one row is expected.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Esha wants to see your location", text(row(rows), R.id.contact_name));
        assertEquals("7001000301", text(row(rows), R.id.contact_number));
        // Accepting changes the row's text once the list reloads, and ignoring then turns it back.
        row(rows).findViewById(R.id.accept).performClick();
        waitFor(() -> text(row(rows), R.id.contact_name).equals("You approved this request"));
        row(rows).findViewById(R.id.ignore).performClick();
        waitFor(() -> text(row(rows), R.id.contact_name).equals("Esha wants to see your location"));
        // A freshly registered user has no requests, so the empty view must show.
        signIn(register("Gopal", "7001000303"), "Gopal", "7001000303");
        UserRequestList empty = Robolectric.buildActivity(UserRequestList.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.no_requests).getVisibility() == View.VISIBLE);
    }

    /** Job 17: a call that ends with the popup setting on looks the caller up and shows the popup; off shows none. */
    @Test
    public void endedCallShowsCallerPopupWhenEnabled() throws IOException {
        String a = register("Hema", "7001000401"), b = register("Imran", "7001000402");
        approve(a, b, "7001000402");
        String seen = place(b, 28.61, 77.2);
        PreferencesUtils prefs = signIn(a, "Hema", "7001000401");
        // Status "0" turns the popup off; "1" below turns it on.
        prefs.storeString(TrackingApp.USER_POPUP_STATUS, "0");
        Application app = RuntimeEnvironment.getApplication();
        // Each ended call first starts an activity with close_popup set, before any lookup result
        // arrives.
        call(app, "7001000402");
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("close_popup", false));
        assertNoPopup(app);
        prefs.storeString(TrackingApp.USER_POPUP_STATUS, "1");
        call(app, "7001000402");
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("close_popup", false));
        // A one-element array lets the lambda keep the started intent for use after waitFor.
        Intent[] shown = new Intent[1];
        // The popup starts only after the lookup answer lands, so the test polls for it.
        waitFor(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("7001000402", shown[0].getStringExtra(TrackingApp.CALL_RECEIVER_NUMBER));
        PopUpScreen popup = Robolectric.buildActivity(PopUpScreen.class, shown[0]).setup().get();
        assertEquals("Imran", text(popup, R.id.textView));
        assertEquals("TestNet", text(popup, R.id.number_network));
        // The last-seen part of the description must match the stored UTC time in local form.
        assertTrue(text(popup, R.id.location_description).endsWith("Last seen: " + local(seen)));
        popup.findViewById(R.id.img_share_loc).performClick();
        assertStarted(popup, LocateOnMap.class, "7001000402");
        popup.findViewById(R.id.search).performClick();
        assertStarted(popup, SearchNumber.class, "7001000402");
        popup.findViewById(R.id.invite).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(popup).getNextStartedActivity().getAction());
        // A second popup built from the same intent checks that the hide button finishes it.
        PopUpScreen hidden = Robolectric.buildActivity(PopUpScreen.class, shown[0]).setup().get();
        hidden.findViewById(R.id.hide_popup_button).performClick();
        assertTrue(hidden.isFinishing());
        call(app, "7001000499"); // a number the server does not know
        // Throws away the close_popup start so that the next start taken is the popup.
        shadowOf(app).getNextStartedActivity();
        waitFor(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);
        PopUpScreen unknown = Robolectric.buildActivity(PopUpScreen.class, shown[0]).setup().get();
        assertEquals("\nUser not registered with this app. \nPlease invite. \n", text(unknown, R.id.location_description));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.invite).getVisibility());
        register("Jyoti", "7001000403");
        call(app, "7001000403"); // a first ask: the request is pending, the lookup fails and no popup shows
        shadowOf(app).getNextStartedActivity();
        assertNoPopup(app);
        ring(app, "7001000402", TelephonyManager.EXTRA_STATE_RINGING); // the next call rings without a crash
        // The activity started on ringing finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(PopUpScreen.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
    }

    /** Rule: the finder's answers as the details screen shows them: no record, pending, duplicate, privacy on, no place. */
    @Test
    public void detailsShowEachFinderState() throws Exception {
        String a = register("Jaya", "7001000501"), b = register("Kiran", "7001000502");
        signIn(a, "Jaya", "7001000501");
        assertEquals("No record found for this number. Invite them to the app.", requestText("7001000599"));
        // The first ask for a registered user files a request, and the same ask again finds it
        // pending.
        assertEquals("Request  Sent! We will notify you once user Accept", requestText("7001000502"));
        assertEquals("Request Already Sent! Waiting for User permission", requestText("7001000502"));
        // A null mobile skips asking, because the requestText calls above already filed the
        // request, so approve only accepts it.
        approve(a, b, null);
        // Privacy "1" on the second user hides the place on the details screen even after
        // approval.
        api().getUpdatedPrivacy(b, "1").execute();
        PhoneNumberDetails details = details("7001000502");
        waitFor(() -> text(details, R.id.NameDetails_CallerName).equals("Kiran"));
        assertEquals(" User Has Enabled Privacy", text(details, R.id.caller_detail_location));
        assertEquals(View.GONE, details.findViewById(R.id.NameDetails_locate_layout).getVisibility());
        // Takes the real answer and removes "lattitude", the key spelled as the server sends it,
        // then replays it from a scripted server so the name must still show without a place.
        JsonObject placeless = api().getAddress("7001000502", a).execute().body().getAsJsonObject();
        placeless.getAsJsonObject("record").remove("lattitude");
        // answering puts the real client back afterwards, even when a step fails.
        answering(() -> 200, placeless::toString, () -> {
            PhoneNumberDetails unplaced = details("7001000502");
            waitFor(() -> text(unplaced, R.id.NameDetails_CallerName).equals("Kiran"));
        });
    }

    /** Rule: the finder's answers as LocateOnMap shows them: pending, no record (with invite), duplicate, privacy on,
     *  also before the map is ready and with no stored number; contacts asked for again once refused; back leaves. */
    @Test
    public void locateOnMapShowsEachFinderState() throws IOException {
        String a = register("Lata", "7001000601"), b = register("Mohan", "7001000602");
        signIn(a, "Lata", "7001000601");
        // create() alone stops before start and resume, so the map callback has not run, yet
        // lookups must still fill the card.
        LocateOnMap locate = Robolectric.buildActivity(LocateOnMap.class).create().get(); // its map is not ready yet
        String waiting = "Request Already Sent! Waiting for User permission";
        assertEquals(waiting, submit(locate, "7001000602"));
        assertEquals("Location not available for this user", submit(locate, "7001000699"));
        assertEquals(View.VISIBLE, locate.findViewById(R.id.invite_real).getVisibility());
        assertEquals(waiting, submit(locate, "7001000602"));
        approve(a, b, null);
        api().getUpdatedPrivacy(b, "1").execute();
        assertEquals("Mohan Has Enabled Privacy.", submit(locate, "7001000602"));
        assertTrue(map(locate).getMarkersForTest().isEmpty());
        // A null stored number checks that the own-number test does not block lookups of other
        // numbers.
        signIn(a, "Lata", null); // no stored number
        assertEquals("Mohan Has Enabled Privacy.", submit(Robolectric.buildActivity(LocateOnMap.class).setup().get(), "7001000602"));
        LocateOnMap fresh = Robolectric.buildActivity(LocateOnMap.class).setup().get();
        // Emptying the requested permissions makes the shadow treat READ_CONTACTS as not granted.
        shadowOf(fresh.getPackageManager()).getInternalMutablePackageInfo(fresh.getPackageName()).requestedPermissions = new String[0]; // contacts not granted
        shadowOf(fresh.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true); // refused once
        fresh.findViewById(R.id.from_contacts).performClick();
        // With the rationale flag set, tapping from-contacts asks for the permission again.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(fresh).getLastRequestedPermission().requestedPermissions[0]);
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }

    /** Rule: an error answer (400) stays on LocateOnMap's card; after an unexpected answer RETRY asks again for the number it was given. */
    @Test
    public void locateOnMapKeepsErrorsAndRetries() throws Exception {
        // code sets the scripted status for each request, and asked counts the requests the server
        // answered.
        AtomicInteger code = new AtomicInteger(400), asked = new AtomicInteger();
        Supplier<String> noRecord = () -> {
            asked.incrementAndGet();
            return "{\"status\":\"error\",\"error_type\":\"no record\"}";
        };
        answering(code::get, noRecord, () -> {
            signIn("1", "Pari", "7001000801");
            LocateOnMap locate = Robolectric.buildActivity(LocateOnMap.class).setup().get();
            // Under status 400 the error body becomes the unavailable text, and the card stays
            // visible.
            assertEquals("Location not available for this user", submit(locate, "7001000899"));
            assertEquals(View.VISIBLE, locate.findViewById(R.id.card_location).getVisibility());
            // A 500 makes the answer unexpected, which shows a snackbar with a RETRY action.
            code.set(500);
            LocateOnMap given = Robolectric.buildActivity(LocateOnMap.class, new Intent().putExtra("Number", "7001000899")).setup().get();
            waitFor(() -> snackbars(given).contains("Some Thing Went Wrong"));
            given.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
            // Three answers are expected: one for the first screen, one when the second opened
            // with its number, and one after RETRY.
            waitFor(() -> asked.get() == 3);
        });
    }

    /** Rule: own number refused (typed, contact row, map search) and short number refused; another contact opens details. */
    @Test
    public void ownAndShortNumbersAreRefused() {
        signIn("1", "Nila", "7001000701");
        Application app = RuntimeEnvironment.getApplication();
        // Granting contacts lets SearchNumber load from the Contacts provider right away in
        // onCreate.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the Contacts provider below under the contacts authority, so queries on
        // Phone.CONTENT_URI reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SearchNumber search = Robolectric.buildActivity(SearchNumber.class).setup().get();
        // Each pair is a typed number and the toast it must raise: the signed-in number is refused
        // as the user's own, and five digits fail the length rule.
        for (String[] typed : new String[][]{{"7001000701", "You can't track your own number"}, {"12345", "Please Enter Valid Number"}}) {
            ((EditText) search.findViewById(R.id.search_number_edit)).setText(typed[0]);
            search.findViewById(R.id.search_number_button).performClick();
            assertEquals(typed[1], ShadowToast.getTextOfLatestToast());
        }
        RecyclerView contacts = search.findViewById(R.id.search_contacts_recycler);
        // The first row holds the signed-in number; tapping it is refused and starts no activity.
        row(contacts).findViewById(R.id.nameview).performClick();
        assertEquals("You can't track your own number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        ((ViewGroup) contacts.getChildAt(1)).findViewById(R.id.nameview).performClick();
        // The second row opens details with both the number and the name as extras.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("7001000702", next.getStringExtra("number"));
        assertEquals("Omkar", next.getStringExtra("name"));
        // A LocateOnMap query applies the same two refusals, shown as snackbars.
        LocateOnMap locate = Robolectric.buildActivity(LocateOnMap.class).setup().get();
        ((SearchView) locate.findViewById(R.id.searchView)).setQuery("7001000701", true);
        assertTrue(snackbars(locate).contains("You can't track your own number"));
        ((SearchView) locate.findViewById(R.id.searchView)).setQuery("12345", true);
        assertTrue(snackbars(locate).contains("Please Enter Valid Number"));
    }

    /** Rule: getLocalTimeFromUTCZone turns a server UTC time into local time; unreadable text comes back as it was. */
    @Test
    public void utcTimesBecomeLocalTimes() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // Kolkata is UTC+5:30 with no daylight saving, so 23:40:05 on 31 January becomes
            // 05:10:05 on 1 February.
            assertEquals("2024-02-01 05:10:05", TrackingAppUtils.getLocalTimeFromUTCZone("2024-01-31 23:40:05"));
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // New York is on daylight time, UTC-4, in July, so 00:30 on 2 July becomes 20:30 on 1
            // July.
            assertEquals("2024-07-01 20:30:00", TrackingAppUtils.getLocalTimeFromUTCZone("2024-07-02 00:30:00"));
            assertEquals("Last Seen not available.", TrackingAppUtils.getLocalTimeFromUTCZone("Last Seen not available."));
        } finally {
            // Restores the default zone so that later tests see the original one.
            TimeZone.setDefault(saved);
        }
    }

    /** A contacts provider holding my own number and one other contact. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Builds the cursor on the columns asked for and fills them by position, so the
            // projection must list the name before the number, as SearchNumber's does.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Me", "7001000701"});
            cursor.addRow(new Object[]{"Omkar", "7001000702"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // A asks for B's place (unless already asked) and B approves the request through the API
    private static void approve(String a, String b, String bMobile) throws IOException {
        // A null bMobile skips the ask, for callers whose request was already filed.
        if (bMobile != null) api().getAddress(bMobile, a).execute();
        // Every request from a found in b's list is approved, including duplicates.
        for (JsonElement each : api().getTrackRequestList(b).execute().body().getAsJsonArray()) {
            if (each.getAsJsonObject().get("a_user_id").getAsString().equals(a)) {
                api().UpdateTrackRequest(b, each.getAsJsonObject().get("_id").getAsString(), "Approved").execute();
            }
        }
    }

    // stores a user's place and returns its UTC time
    private static String place(String id, double lat, double lon) throws IOException {
        // The returned updated_at is UTC text in the "yyyy-MM-dd HH:mm:ss" form that local parses.
        return api().getUpdatedLocation(id, lat, lon, "").execute().body().getAsJsonObject().get("updated_at").getAsString();
    }

    private static String local(String utc) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Reads the text as UTC and writes it out in the JVM's default zone with the same pattern,
        // the form the screens show.
        return LocalDateTime.parse(utc, f).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()).format(f);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list) {
        // Measuring and laying out at an exact 1080 by 1920 makes the recycler bind its visible
        // rows, so getChildAt(0) returns the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static GoogleMap map(AppCompatActivity activity) {
        // The map comes through a callback; idling the main looper runs it, and the one-element
        // array carries the map out.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    private static PhoneNumberDetails details(String number) {
        return Robolectric.buildActivity(PhoneNumberDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneNumberDetails.class).putExtra("number", number)).setup().get();
    }

    private static String requestText(String number) {
        PhoneNumberDetails details = details(number);
        // The no-records layout shows for each of the request texts checked, so its visibility
        // marks that the answer has landed.
        waitFor(() -> details.findViewById(R.id.no_records_layout).getVisibility() == View.VISIBLE);
        return text(details, R.id.request_textview);
    }

    // submits a number in LocateOnMap's search and returns the card's text once the answer has landed and settled
    private static String submit(LocateOnMap locate, String number) {
        TextView card = locate.findViewById(R.id.location_text);
        // Clearing first means the wait below ends on the new answer's text and not on the
        // previous one.
        card.setText("");
        ((SearchView) locate.findViewById(R.id.searchView)).setQuery(number, true);
        waitFor(() -> card.getText().length() > 0);
        // The extra two seconds let later changes to the card settle before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return card.getText().toString();
    }

    private static void call(Application app, String number) {
        // Ringing followed by idle makes an ended call, which is the state change the checks rely
        // on.
        ring(app, number, TelephonyManager.EXTRA_STATE_RINGING);
        ring(app, number, TelephonyManager.EXTRA_STATE_IDLE);
    }

    private static void ring(Application app, String number, String state) {
        // Sent as an app broadcast carrying the platform's phone-state action and extras.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(getMainLooper()).idle();
    }

    // lets a lookup's answer land for half a second and checks that no popup was started
    private static void assertNoPopup(Application app) {
        // Idles again and again for half a second of wall time, so answers arriving from the
        // network thread get a chance to post.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void assertStarted(Activity from, Class<?> screen, String number) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Both popup targets receive the number under the capitalised "Number" key.
        assertEquals(number, next.getStringExtra("Number"));
    }

    private static List<String> snackbars(Activity activity) {
        // Idles first so that pending snackbars are shown, then walks the whole window.
        shadowOf(getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Recursion reaches every nested view group, and each snackbar text view found adds one
        // entry.
        if (view.getId() == R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
