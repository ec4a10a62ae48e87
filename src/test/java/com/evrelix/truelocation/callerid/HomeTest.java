/*
 * Robolectric tests of the home screen: its greeting and place label, the tiles whose screen opens
 * only after the ad fails, and the exit dialog. They also cover the location service that home
 * starts according to the stored preference, and the SOS countdown that texts three stored
 * contacts. Each test registers a user on the local API server from AppTest and stores that user
 * as signed in before building HomeScreenNew. The Geocoder shadow gives every point the same
 * place, so labels can be predicted. Fixes reach a LocationServiceNew built from the intent home
 * started, through the LocationManager shadow.
 */
package com.evrelix.truelocation.callerid;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.SEND_SMS;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.DashBoard.PhoneContacts.PhoneContacts;
import com.evrelix.truelocation.callerid.DashBoard.SOS.SOSActivity;
import com.evrelix.truelocation.callerid.DashBoard.SettingsActivity;
import com.evrelix.truelocation.callerid.DashBoard.UserListFullScreenCallback1;
import com.evrelix.truelocation.callerid.DashBoard.UserListFullScreenCallback2;
import com.evrelix.truelocation.callerid.DashBoard.UserRequestList;
import com.evrelix.truelocation.callerid.Utils.Constant;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.base.TrackingApp;
import com.evrelix.truelocation.callerid.coreapp.LocateOnMap;
import com.evrelix.truelocation.callerid.coreapp.SearchNumber;
import com.evrelix.truelocation.callerid.services.LocationServiceNew;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Puts PlaceGeocoder in place for every test here, so reverse geocoding always returns the same
 * single address.
 */
@Config(shadows = HomeTest.PlaceGeocoder.class)
public class HomeTest extends AppTest {

    /** Geocoder that places every point in Indiranagar, Bengaluru. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Ignores the coordinates and max and returns one address whose sub-locality and locality
         * are the parts home shows, alone or joined by a newline.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setSubLocality("Indiranagar");
            address.setLocality("Bengaluru");
            address.setAddressLine(0, "Indiranagar, Bengaluru");
            return Collections.singletonList(address);
        }
    }

    /**
     * Built anew for each test instance, after Robolectric has set up that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = app.getSystemService(LocationManager.class);

    /**
     * The service keeps its last fix in static fields, which survive from one test to the next in
     * the same process; zeroing them makes each test begin with no fix.
     */
    @Before
    public void noFixYet() {
        LocationServiceNew.latvalue = 0;
        LocationServiceNew.longvalue = 0;
    }

    /**
     * Registers first so that the id signIn stores belongs to a real user on the server.
     */
    private PreferencesUtils user(String name, String mobile) throws IOException {
        return signIn(register(name, mobile), name, mobile);
    }

    /**
     * setup() runs create, start, resume and the first layout; the idle after it runs whatever
     * home posted to the main looper during those steps.
     */
    private static HomeScreenNew openHome() {
        HomeScreenNew home = Robolectric.buildActivity(HomeScreenNew.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward, running delayed tasks such as the SOS countdown and
     * the delayed location notice.
     */
    private void idleFor(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The "location updated" notification home posts (id 12345), or null. */
    private Notification updateNotice() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(12345);
    }

    /** Starts the service home asked for, in the foreground, and feeds it one GPS fix. */
    private void fix(double latitude, double longitude) {
        // Takes the next service start recorded on the application, so the check fails when home
        // started no service or a different one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationServiceNew.class.getName(), started.getComponent().getClassName());
        // create() runs the permission check and registers with the providers; startCommand then
        // delivers the start the way the system would.
        LocationServiceNew service = Robolectric.buildService(LocationServiceNew.class, started).create().startCommand(0, 1).get();
        // A foreground notification on the app's channel shows that onCreate got past the
        // permission check.
        assertEquals(TrackingApp.CHANNEL_ID, shadowOf(service).getLastForegroundNotification().getChannelId());
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // simulateLocation reaches listeners registered for GPS, which include the service only
        // because fine permission was granted and GPS was enabled.
        shadowOf(locations).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    /** The place the server shows another user for this mobile (id), once id approved that user's request. */
    private static String placeOnServer(String mobile, String id) throws IOException {
        // The first getAddress files a request from a fresh asker whose mobile is the given one
        // with a 9 in front; the owner approves it, and the second getAddress returns the record,
        // e.g. "12.97,77.64".
        String asker = register("Asker", "9" + mobile);
        api().getAddress(mobile, asker).execute();
        // Approves only this asker's request and leaves any others untouched.
        for (JsonElement request : api().getTrackRequestList(id).execute().body().getAsJsonArray()) {
            if (request.getAsJsonObject().get("a_user_id").getAsString().equals(asker)) {
                api().UpdateTrackRequest(id, request.getAsJsonObject().get("_id").getAsString(), "Approved").execute();
            }
        }
        JsonObject record = api().getAddress(mobile, asker).execute().body().getAsJsonObject().getAsJsonObject("record");
        return record.get("lattitude").getAsString() + "," + record.get("longitude").getAsString();
    }

    /** Job 7: greeting and place, each tile opens its screen after the ad fails to fill, back asks before exiting. */
    @Test
    public void homeGreetsOpensEachTileAndAsksBeforeExit() throws IOException {
        PreferencesUtils prefs = user("Asha", "7002000001");
        prefs.storeString("lat", "12.97");
        prefs.storeString("lon", "77.64");
        HomeScreenNew home = openHome();
        assertEquals("Hello Asha", text(home, R.id.txt_name));
        // The place label is filled later from the stored lat/lon through the shadow geocoder, so
        // the test polls for it instead of checking once.
        waitFor(() -> text(home, R.id.txt_location).equals("Bengaluru"));

        int[] tiles = {R.id.home_number_track, R.id.home_location_track, R.id.home_equest_list, R.id.home_profile, R.id.home_settings};
        Class<?>[] screens = {SearchNumber.class, LocateOnMap.class, UserRequestList.class, PhoneContacts.class, SettingsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Resets home's ad counter before each tile so that every click takes the same ad
            // path; the value depends on whether the splash ad loaded.
            HomeScreenNew.Companion.setAddcount(Constant.isSplashAdLoaded ? 1 : 0);
            home.findViewById(tiles[i]).performClick();
            // First an ad dialog shows and no screen starts; idling lets the ad request fail,
            // after which the dialog closes and the tile's screen starts.
            Dialog ad = ShadowDialog.getLatestDialog();
            assertTrue(ad.isShowing());
            assertNull(shadowOf(home).getNextStartedActivity());
            shadowOf(getMainLooper()).idle();
            assertFalse(ad.isShowing());
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Both callbacks are built directly and told that the ad failed to show.
        for (FullScreenContentCallback shown : new FullScreenContentCallback[] {new UserListFullScreenCallback1(home), new UserListFullScreenCallback2(home)}) {
            shown.onAdFailedToShowFullScreenContent(new AdError(0)); // an ad that loads but cannot show still opens the list
            assertEquals(UserRequestList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // The first back press shows a confirm dialog; "no" keeps home open, and "yes" after a
        // second press finishes it.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.no).performClick();
        // Both parts must be false: the dialog has closed and home is not finishing.
        assertFalse(exit.isShowing() || home.isFinishing());
        // The second press is answered through the dialog reference taken after the first press.
        home.onBackPressed();
        exit.findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }

    /** Job 7 rule: without a stored place home says it is fetching; a subscriber's tiles open at once with no ad. */
    @Test
    public void subscriberOpensTilesWithoutAdAndNoPlaceSaysFetching() throws IOException {
        // A stored "sub_details" value makes the user a subscriber, and with no lat/lon stored the
        // label reads as fetching.
        user("Bina", "7002000002").storeString("sub_details", "{\"productId\":\"monthly\"}");
        HomeScreenNew home = openHome();
        assertEquals("Fetching..", text(home, R.id.txt_location));
        // The click below starts the screen at once, with no ad dialog and no looper idle before
        // the check.
        HomeScreenNew.Companion.setAddcount(Constant.isSplashAdLoaded ? 1 : 0);
        home.findViewById(R.id.home_number_track).performClick();
        assertEquals(SearchNumber.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 8: with preference 2 a fix is stored, reaches home, is posted to the server and notified; home then shows the place. */
    @Test
    public void locationFixIsStoredPostedNotifiedAndShown() throws IOException {
        String id = register("Ravi", "7002000003");
        PreferencesUtils prefs = signIn(id, "Ravi", "7002000003");
        // Preference 2 is the mode that starts the service and posts each fix to the server.
        prefs.storeInt("location_preference", 2);
        // Both permissions and an enabled GPS let the service register with both providers and let
        // home's internet and GPS checks pass.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true);
        HomeScreenNew home = openHome();
        fix(12.97, 77.64);
        assertEquals("12.97", prefs.retrieveString("lat", ""));
        assertEquals("77.64", prefs.retrieveString("lon", ""));
        // Just after the fix there is no notice yet; it appears only after the main clock has
        // moved on by two seconds.
        assertNull(updateNotice());
        idleFor(2);
        waitFor(() -> updateNotice() != null);
        assertEquals(TrackingApp.CHANNEL_ID, updateNotice().getChannelId());
        // The server now holds the fix, not the 12.5,77.5 given at registration.
        assertEquals("12.97,77.64", placeOnServer("7002000003", id));
        assertEquals("Indiranagar\nBengaluru", text(home, R.id.txt_location));

        // Cancelling clears the earlier notice, so the wait below sees only the one for the new
        // home.
        app.getSystemService(NotificationManager.class).cancelAll(); // a fix south of the equator is posted too
        // Writing the service's static fields gives the new home a fix of -33.87,151.21 without
        // running the service again, and the negative latitude must reach the server unchanged.
        LocationServiceNew.latvalue = -33.87;
        LocationServiceNew.longvalue = 151.21;
        openHome();
        waitFor(() -> updateNotice() != null);
        assertEquals("-33.87,151.21", placeOnServer("7002000003", id));
    }

    /** Job 8 rule: preference 1 keeps the fix on the phone (no post, no notification); preference 3 starts no service. */
    @Test
    public void preferenceOneStoresOnlyAndThreeStartsNothing() throws IOException {
        String id = register("Tara", "7002000004");
        PreferencesUtils prefs = signIn(id, "Tara", "7002000004");
        // Preference 3 is tried on a first home, then preference 1 on a second.
        prefs.storeInt("location_preference", 3);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true);
        openHome();
        // Under preference 3 home started no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        prefs.storeInt("location_preference", 1);
        openHome();
        fix(13.05, 80.25);
        assertEquals("13.05", prefs.retrieveString("lat", ""));
        // Three seconds is longer than the delay before the notice under preference 2, yet no
        // notice appears.
        idleFor(3);
        assertNull(updateNotice());
        // The server still holds the place given at registration, so the fix stayed on the phone.
        assertEquals("12.5,77.5", placeOnServer("7002000004", id));
    }

    /** Job 8 rule: without location permission the service stops itself and listens to nothing. */
    @Test
    public void serviceWithoutLocationPermissionStopsItself() {
        // No permission is granted in this test, so onCreate stops before registering any
        // listener.
        LocationServiceNew service = Robolectric.buildService(LocationServiceNew.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** Job 8 rule: home asks to turn on internet, then GPS, before it starts any location service. */
    @Test
    public void homeAsksForInternetThenGpsBeforeStartingService() throws IOException {
        user("Uma", "7002000005").storeInt("location_preference", 2);
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // A null active network makes home treat the device as offline.
        connectivity.setActiveNetworkInfo(null);
        openHome();
        // The internet prompt comes first, and while it shows no service has been started.
        assertEquals("Please Check Your Internet Connections. do you want to enable it?",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertNull(shadowOf(app).getNextStartedService());

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With a network back but GPS off, the next home asks for location instead and still
        // starts no service.
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, false);
        openHome();
        assertTrue(text(ShadowDialog.getLatestDialog(), android.R.id.message).startsWith("Please Enable Your Location."));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Signs in a user with a stored place, then writes three SOS contacts and the flag home checks
     * into the "app_prefs" shared preferences.
     */
    private void sosUser(String mobile) throws IOException {
        PreferencesUtils prefs = user("Asha", mobile);
        prefs.storeString("lat", "12.97");
        prefs.storeString("lon", "77.64");
        String[][] contacts = {{"Amma", "+91 98450 00001"}, {"Appa", "+91 98450 00002"}, {"Anna", "+91 98450 00003"}};
        SharedPreferences.Editor editor = app.getSharedPreferences("app_prefs", 0).edit();
        for (int i = 0; i < 3; i++) {
            // Keys run name1 to name3 and number1 to number3, counting from 1.
            editor.putString("name" + (i + 1), contacts[i][0]).putString("number" + (i + 1), contacts[i][1]);
        }
        // commit writes synchronously, so the next home built sees the contacts.
        editor.putBoolean("three_numbers", true).commit();
    }

    /**
     * The SmsManager shadow records the last text sent, which the SOS tests read and clear.
     */
    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** Job 15: with three SOS contacts the SOS tile counts down, then texts a maps link to the three numbers. */
    @Test
    public void sosTileCountsDownThenTextsTheThreeContacts() throws IOException {
        sosUser("7002000006");
        shadowOf(app).grantPermissions(SEND_SMS);
        // Clears the last text so that a message from an earlier test cannot satisfy the checks.
        sms().clearLastSentTextMessageParams();
        HomeScreenNew home = openHome();
        home.findViewById(R.id.home_sos_new).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertNotNull(countdown.findViewById(R.id.send_i));
        // After five seconds the countdown is still running and nothing has been sent; one more
        // second ends it.
        idleFor(5);
        assertNull(sms().getLastSentTextMessageParams());
        idleFor(1);
        assertFalse(countdown.isShowing());
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        // The link carries the stored lat and lon as they were stored, so 12.97 and 77.64 become
        // q=12.97,77.64.
        assertEquals("Asha requesting emergency services from this location (approx):\nhttps://maps.google.com/?q=12.97,77.64", sent.getText());
        // Only the last recorded text is checked, and it went to the third contact with the spaces
        // removed from "+91 98450 00003".
        assertEquals("+919845000003", sent.getDestinationAddress());
        // getMobNumber holds all three numbers, spaces stripped, in contact order.
        assertArrayEquals(new String[] {"+919845000001", "+919845000002", "+919845000003"}, home.getMobNumber().toArray());
    }

    /** Job 15 rule: "send now" texts at once and not again when the countdown ends; "cancel" texts nothing. */
    @Test
    public void sosSendNowTextsOnceAndCancelTextsNothing() throws IOException {
        sosUser("7002000007");
        shadowOf(app).grantPermissions(SEND_SMS);
        sms().clearLastSentTextMessageParams();
        HomeScreenNew home = openHome();
        home.findViewById(R.id.home_sos_new).performClick();
        // "Send now" texts at once; clearing the record and then idling six seconds shows that the
        // countdown no longer sends.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_i).performClick();
        assertNotNull(sms().getLastSentTextMessageParams());
        sms().clearLastSentTextMessageParams();
        idleFor(6);
        assertNull(sms().getLastSentTextMessageParams());

        home.findViewById(R.id.home_sos_new).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog, and the six seconds after it send nothing.
        countdown.findViewById(R.id.cancel_now).performClick();
        assertFalse(countdown.isShowing());
        idleFor(6);
        assertNull(sms().getLastSentTextMessageParams());
    }

    /** Job 15 rule: without SMS permission the countdown asks for it instead; without three contacts the tile opens SOS settings. */
    @Test
    public void sosAsksSmsPermissionAndNeedsThreeContacts() throws IOException {
        sosUser("7002000008");
        sms().clearLastSentTextMessageParams();
        HomeScreenNew home = openHome();
        home.findViewById(R.id.home_sos_new).performClick();
        // Without SEND_SMS the countdown ends in a permission request instead of a text.
        idleFor(6);
        assertNull(sms().getLastSentTextMessageParams());
        assertArrayEquals(new String[] {SEND_SMS}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(SEND_SMS);
        // The permission result is delivered by hand with request code 101, after which home sends
        // the texts, the last one to the third contact.
        home.onRequestPermissionsResult(101, new String[] {SEND_SMS}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("+919845000003", sms().getLastSentTextMessageParams().getDestinationAddress());

        sms().clearLastSentTextMessageParams();
        new PreferencesUtils(app).storeString("lat", ""); // no place stored yet: nothing to send, and the user is told
        home.findViewById(R.id.home_sos_new).performClick();
        idleFor(6);
        assertNull(sms().getLastSentTextMessageParams());
        assertEquals("Location not available yet, SOS SMS not sent", ShadowToast.getTextOfLatestToast());

        // With the flag false the tile skips the countdown and opens the SOS settings screen.
        app.getSharedPreferences("app_prefs", 0).edit().putBoolean("three_numbers", false).commit();
        home.findViewById(R.id.home_sos_new).performClick();
        assertEquals(SOSActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
