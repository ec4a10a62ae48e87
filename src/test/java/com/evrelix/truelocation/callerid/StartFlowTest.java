/*
 * Drives the app's start screens in Robolectric: each test builds an activity, taps its views,
 * then checks which activity it starts next, what it writes to the "app_prefs" shared preferences
 * and which toast or dialog it shows. The tests share state only through that preferences file,
 * which some tests seed before building a screen and all read afterwards through prefs(). next()
 * and intentClass() turn a started intent into a screen class, login() opens a registration screen
 * with a number and types a name, and otpLogin() opens number entry. Delayed steps are reached by
 * idling or advancing the main looper by fixed durations.
 */
package com.evrelix.truelocation.callerid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.DashBoard.Language.ChangeLanguage;
import com.evrelix.truelocation.callerid.DashBoard.Language.LanguageSelectViewHolder;
import com.evrelix.truelocation.callerid.DashBoard.OnBoard.GetStarted;
import com.evrelix.truelocation.callerid.DashBoard.SignInActivity;
import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.base.TrackingApp;
import com.evrelix.truelocation.callerid.coreapp.FirabaseOTPLogin;
import com.evrelix.truelocation.callerid.coreapp.Login_Activity;
import com.evrelix.truelocation.callerid.coreapp.Permissions_Activity;
import com.evrelix.truelocation.callerid.coreapp.Splash_Activity;
import com.evrelix.truelocation.callerid.countrycodepicker.Country;
import com.evrelix.truelocation.callerid.countrycodepicker.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The start of the app: language, onboarding, splash, permissions, number entry and registration (jobs 1-6). */
public class StartFlowTest extends AppTest {

    /**
     * The six runtime permissions the permissions screen deals with; with only READ_CONTACTS
     * granted, the missing-permissions test expects a request for exactly the other five, so this
     * array's length minus one.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};

    /**
     * Seeding and reading the same "app_prefs" file in private mode only works because the app
     * keeps its settings under that name; a different file would make every preference assertion
     * read defaults.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Pops the next intent the activity started from its shadow; each call consumes one, so a
     * later call sees the following intent or null, and null here means nothing was started.
     */
    private static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intentClass(intent);
    }

    /**
     * Turns the explicit component's class name into a Class for comparison with screen classes;
     * ClassNotFoundException becomes an AssertionError so callers need no checked exception.
     */
    private static Class<?> intentClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Shortcut for the main registration screen; the generic form below also opens SignInActivity.
     */
    private static Login_Activity login(String number, String name) {
        return login(Login_Activity.class, number, name);
    }

    /**
     * Passes the number under TrackingApp.PHONENUMBER and "+91" as country_code, the same extras
     * number entry sends, runs setup to reach the resumed state, types the name and taps the
     * button once. The activity is returned so a caller can tap again or inspect what it started;
     * a null number puts a null extra.
     */
    private static <T extends Activity> T login(Class<T> screen, String number, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(TrackingApp.PHONENUMBER, number).putExtra("country_code", "+91");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    private static FirabaseOTPLogin otpLogin() {
        // Setup immediately launches the phone number hint picker; asserting its action also
        // consumes that intent, so later next() calls see only intents the test caused.
        FirabaseOTPLogin activity = Robolectric.buildActivity(FirabaseOTPLogin.class).setup().get();
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER", shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    private static String dialogMessage() {
        // Reads the newest dialog's text through android.R.id.message; it fails when no dialog has
        // been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Job 1: 36 languages; a tap stores name and code and opens GetStarted; later starts go to splash only once first launch is done. */
    @Test
    public void chooseLanguage() {
        ChangeLanguage activity = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        // Idling lets the RecyclerView lay out its rows, otherwise
        // findViewHolderForAdapterPosition finds no holder.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.language_list);
        assertEquals(36, list.getAdapter().getItemCount());
        // The test relies on adapter position 1 being Afrikaans.
        LanguageSelectViewHolder afrikaans = (LanguageSelectViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Afrikaans", afrikaans.mLanguageHead.getText().toString());
        afrikaans.mMainView.performClick();
        Preferencemanager pm = new Preferencemanager(activity);
        assertEquals("Afrikaans", pm.getTagLanguage());
        assertEquals("AF", pm.getTagLangCode());
        // The tap stores "Afrikaans" and "AF" and hands the same code to GetStarted as the
        // selected_language_code extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetStarted.class, intentClass(started));
        assertEquals("AF", started.getStringExtra("selected_language_code"));

        // While the first-launch flag is still true a fresh ChangeLanguage starts nothing; after
        // setFirstTimeLaunch(false) each new instance goes to splash, checked twice to show it
        // repeats.
        assertNull(next(Robolectric.buildActivity(ChangeLanguage.class).setup().get()));
        pm.setFirstTimeLaunch(false);
        assertEquals(Splash_Activity.class, next(Robolectric.buildActivity(ChangeLanguage.class).setup().get()));
        assertEquals(Splash_Activity.class, next(Robolectric.buildActivity(ChangeLanguage.class).setup().get()));
    }

    /** Job 2: GetStarted's button opens the intro; its slides end by marking first launch done and opening splash; later GetStarted goes to splash. */
    @Test
    public void onboarding() {
        GetStarted getStarted = Robolectric.buildActivity(GetStarted.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // During first launch GetStarted starts nothing until its button is tapped.
        assertNull(shadowOf(getStarted).getNextStartedActivity());
        getStarted.findViewById(R.id.get_started).performClick();
        assertEquals(IntroActivity.class, next(getStarted));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.intro_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Of three slides, the first two taps move the pager to 1 and then 2 without starting
        // anything; the third tap, on the last slide, flips the first-launch flag and opens
        // splash.
        for (int slide = 1; slide <= 2; slide++) {
            intro.findViewById(R.id.intro_next).performClick();
            assertEquals(slide, pager.getCurrentItem());
            assertNull(shadowOf(intro).getNextStartedActivity());
        }
        assertTrue(new Preferencemanager(intro).isFirstTimeLaunch());
        intro.findViewById(R.id.intro_next).performClick();
        assertFalse(new Preferencemanager(intro).isFirstTimeLaunch());
        assertEquals(Splash_Activity.class, next(intro));

        // With first launch done, a new GetStarted forwards straight to splash.
        assertEquals(Splash_Activity.class, next(Robolectric.buildActivity(GetStarted.class).setup().get()));
    }

    /** Job 3: without a subscription the interstitial fails and splash goes on to permissions; location preference 1 by default. */
    @Test
    public void splashWithoutSubscription() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(Permissions_Activity.class, next(splash));
        // The default 0 in getInt lets the assertion tell a stored 1 apart from an unset key.
        assertEquals(1, prefs().getInt("location_preference", 0));
    }

    /** Job 3 rule: a stored subscription skips the ad and waits exactly 5 s; a refused location permission leaves the preference unset. */
    @Test
    public void splashWithSubscriptionWaitsFiveSeconds() {
        // commit writes synchronously, so both values are in place before the splash reads them
        // during setup; permission_save false stands for a refused location permission.
        prefs().edit().putString("sub_details", "monthly_premium").putBoolean("permission_save", false).commit();
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // The 5 s delay is checked from both sides: after 4 s nothing is started, one more second
        // (5 s in total) starts permissions.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Permissions_Activity.class, next(splash));
        // contains, not getInt, distinguishes an unset preference from any stored value.
        assertFalse(prefs().contains("location_preference"));
    }

    /** Job 4: with every permission granted and a registered user, the button stores permission_save and opens home. */
    @Test
    public void permissionsGrantedRegistered() {
        // With all six permissions granted the button needs no permission request and goes
        // straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        signIn("1", "Asha", "9876500001");
        Permissions_Activity activity = Robolectric.buildActivity(Permissions_Activity.class).setup().get();
        activity.findViewById(R.id.permissions_allow).performClick();
        assertTrue(prefs().getBoolean("permission_save", false));
        assertEquals(HomeScreenNew.class, next(activity));
    }

    /** Job 4 rule: missing permissions are asked for; location refused stores permission_save false; unregistered goes to number entry. */
    @Test
    public void permissionsMissingUnregistered() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Permissions_Activity activity = Robolectric.buildActivity(Permissions_Activity.class).setup().get();
        activity.findViewById(R.id.permissions_allow).performClick();
        // The request lists only ungranted permissions, five of the six here.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(PERMISSIONS.length - 1, asked.length);
        assertFalse(Arrays.asList(asked).contains(Manifest.permission.READ_CONTACTS));
        // Every requested permission is answered as denied and fed back with the activity's own
        // request code, as the system would; location is among them, and the default true in
        // getBoolean makes the check fail if permission_save was never written.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, denied);
        assertFalse(prefs().getBoolean("permission_save", true));
        // No registered user, so the screen continues to number entry.
        assertEquals(FirabaseOTPLogin.class, next(activity));
    }

    /** Job 5: after the number hint picker, a country chosen in the picker and a valid number open registration with both, 2 s after the button. */
    @Test
    public void phoneNumberEntry() {
        // Network country ISO "in" makes the picker default to India, which the next line checks
        // as "+91".
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso("in");
        FirabaseOTPLogin activity = otpLogin();
        CountryCodePicker picker = activity.findViewById(R.id.spincountry);
        assertEquals("+91", picker.getDefaultCountryCodeWithPlus());
        // Scans every picker row for name code GB and selects it; idling afterwards lets the
        // selection listener run so +44 takes effect.
        for (int i = 0; i < picker.getCount(); i++) {
            if (((Country) picker.getItemAtPosition(i)).getNameCode().equals("GB")) picker.setSelection(i);
        }
        shadowOf(getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et1)).setText("7911123456");
        activity.findViewById(R.id.get_otp).performClick();
        // Registration opens 2 s after the tap; idleFor advances the looper clock by exactly that.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login_Activity.class, intentClass(started));
        // The extras carry the typed digits without a code and the picker's code separately, the
        // same pair login() feeds the registration screens.
        assertEquals("7911123456", started.getStringExtra(TrackingApp.PHONENUMBER));
        assertEquals("+44", started.getStringExtra("country_code"));
    }

    /** Job 5 rule: empty, non-phone and 8-digit numbers are refused with a toast; 9 digits pass. */
    @Test
    public void phoneNumberEntryRefusesInvalid() {
        FirabaseOTPLogin activity = otpLogin();
        EditText number = activity.findViewById(R.id.et1);
        // Each bad input gets a fresh toast record and is passed as the assertion message, so a
        // failure names the input that slipped through.
        for (String bad : new String[]{"", "phone-number", "12345678"}) {
            ShadowToast.reset();
            number.setText(bad);
            activity.findViewById(R.id.get_otp).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(bad, "Please Enter Valid Number", ShadowToast.getTextOfLatestToast());
            assertNull(bad, shadowOf(activity).getNextStartedActivity());
        }
        // Nine digits, one more than the refused "12345678", are accepted.
        number.setText("123456789");
        activity.findViewById(R.id.get_otp).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Login_Activity.class, next(activity));
    }

    /** Job 6: name and number register through the API; user id, name, number and registered are stored and splash opens, on both registration screens (each once back online). */
    @Test
    public void registration() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network info is kept so the test can go offline with null and restore the
        // same object.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // The spaced and dashed number is expected back as "+919845077123"; the stored id is
        // compared with register's result for the same name and the digits without the plus.
        Login_Activity activity = login("+91 98450-77123", "Asha Rao"); // opened and tapped offline
        shadowOf(network).setActiveNetworkInfo(online);
        activity.findViewById(R.id.login_btn).performClick(); // tapped again once online
        // The test waits for the registered flag before reading the other stored keys.
        waitFor(() -> prefs().getBoolean("TN_app_user_is_registered", false));
        assertEquals(register("Asha Rao", "919845077123"), prefs().getString("TN_app_user_id", null));
        assertEquals("Asha Rao", prefs().getString("TN_app_user_name", null));
        assertEquals("+919845077123", prefs().getString("TN_app_user_number", null));
        assertEquals(Splash_Activity.class, next(activity));

        // Same flow for SignInActivity; it waits on the name "Ravi" instead of the flag, because
        // the flag is already true from the first registration.
        shadowOf(network).setActiveNetworkInfo(null);
        SignInActivity twin = login(SignInActivity.class, "+91 98450-77126", "Ravi"); // opened and tapped offline
        shadowOf(network).setActiveNetworkInfo(online);
        twin.findViewById(R.id.login_btn).performClick(); // tapped again once online
        waitFor(() -> "Ravi".equals(prefs().getString("TN_app_user_name", null)));
        assertEquals(register("Ravi", "919845077126"), prefs().getString("TN_app_user_id", null));
        assertEquals(Splash_Activity.class, next(twin));
    }

    /** Job 6 rule: an empty or bad number shows "Check the number"; offline shows the internet alert; nothing is stored. */
    @Test
    public void registrationRefusesBadNumberAndOffline() {
        // Null, too short and non-digit numbers; each run resets toasts and idles the looper so
        // the latest toast belongs to that input.
        for (String bad : new String[]{null, "12", "abc"}) {
            ShadowToast.reset();
            Login_Activity activity = login(bad, "Asha");
            shadowOf(getMainLooper()).idle();
            assertEquals(bad, "Check the number", ShadowToast.getTextOfLatestToast());
            assertNull(bad, shadowOf(activity).getNextStartedActivity());
        }
        // With no active network, the tap shows the internet alert and no user id is stored.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login("9845077124", "Asha");
        assertEquals("Please Check Your Internet Connections. do you want to enable it?", dialogMessage());
        assertFalse(prefs().contains("TN_app_user_id"));
    }

    /** Job 6 rule: a server error answer shows the "went wrong" alert and registers nothing. */
    @Test
    public void registrationServerError() throws Exception {
        // The block runs while the API answers status 500 with an empty body.
        answering(() -> 500, () -> "", () -> {
            Login_Activity activity = login("9845077125", "Asha");
            // The answer arrives asynchronously, so the test waits until the newest dialog is an
            // AlertDialog before reading its message.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertEquals("Some thing went wrong please try again later!", dialogMessage());
            assertFalse(prefs().getBoolean("TN_app_user_is_registered", false));
            assertNull(shadowOf(activity).getNextStartedActivity());
        });
    }
}
