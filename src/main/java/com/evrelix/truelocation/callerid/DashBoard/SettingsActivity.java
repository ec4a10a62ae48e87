/*
 * Shows the settings screen and saves the user's choices. onCreate first applies the saved
 * language, then inflates the layout. It checks the stored subscription to decide between loading
 * an adaptive banner and hiding the premium entry. It restores the switch and spinner state
 * through declarationsSettings and attaches the click handlers. Turning the privacy switch sends
 * the value to the server through checkPrivacy behind a blocking progress dialog, and UpdateUI
 * parses the reply, saves the returned status and may show a result dialog. The dialog and call
 * fields are shared with onDestroy and onBackPressed, which dismiss or cancel whatever is still
 * open.
 */
package com.evrelix.truelocation.callerid.DashBoard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.evrelix.truelocation.callerid.DashBoard.Language.ChangeLanguage;
import com.evrelix.truelocation.callerid.DashBoard.OnBoard.GetStarted;
import com.evrelix.truelocation.callerid.DashBoard.SOS.SOSActivity;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;
import com.evrelix.truelocation.callerid.coreapp.IAPSubscription;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that also acts as the checked-change listener for both switches, so onCheckedChanged
 * tells them apart by view id.
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private final String TAG = getClass().getSimpleName();
    private SwitchCompat privacySwitch;
    private String user_id;
    private String device_firebase_token;
    private boolean notify;
    /**
     * Created fresh by each privacy update and left null until the first one, which is why every
     * dismiss site checks it for null and isShowing first.
     */
    private ProgressDialog pd;
    /**
     * Holds the latest result dialog so onDestroy can dismiss it; each new success reply replaces
     * it.
     */
    private AlertDialog italert;
    /**
     * Kept so onDestroy can cancel a request that is still in flight when the screen closes.
     */
    private Call<JsonElement> privacyUpdateCall;

    private FrameLayout adContainerView;
    private AdView adView_banner;
    /**
     * Raw value stored under "sub_details"; only its presence matters here, not its content.
     */
    private String purchase;
    /**
     * True when a subscription value is stored, and in that case the banner is not loaded and the
     * premium entry is hidden.
     */
    private boolean displayAD;

    /**
     * Locale last applied by ChangeLanguage.
     */
    private Locale myLocale;

    ImageView back_settings;
    TextView logout;
    LinearLayoutCompat delete_data;
    LinearLayoutCompat sos_settings;
    LinearLayoutCompat change_language;
    LinearLayoutCompat privacy_policy;
    LinearLayoutCompat rate_app;
    LinearLayoutCompat share_app;
    LinearLayoutCompat premium;

    TextView profile_name;
    ImageView profile_pic;

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Filled once in onCreate from isConnectingToInternet and not refreshed later.
     */
    boolean isInternetPresent = false;

    /**
     * Scans every network the ConnectivityManager reports and returns true at the first one in the
     * CONNECTED state.
     */
    public boolean isConnectingToInternet()
    {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, a null array or an empty array all fall through to false.
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }


    @SuppressLint("RtlHardcoded")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run before the resource configuration is changed and before
        // setContentView.
        super.onCreate(savedInstanceState);
        // Apply the saved language before inflating the layout
        String languageToLoad  = new Preferencemanager(this).getTagLangCode();
        ChangeLanguage(languageToLoad);
        setContentView(R.layout.activity_home_settings);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // This call replaces the whole system UI flag value, so the light status bar flag is the
        // only one left set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Initialises the Mobile Ads SDK asynchronously; the callback only logs each mediation
        // adapter's name, description and latency. The banner request below does not wait for it
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        premium = (LinearLayoutCompat) findViewById(R.id.in_app_layout);
        // A null default means a missing key counts as not subscribed; any stored string counts as
        // subscribed.
        purchase = new PreferencesUtils(this).retrieveString("sub_details",null);
        if(purchase != null){
            displayAD = true;
        }else {
            displayAD = false;
        }
        adContainerView = findViewById(R.id.adaptive_banner);

        // Without a subscription the banner is loaded and the premium row stays visible; with one,
        // no ad is requested and the premium row is removed from the layout.
        if(!displayAD) {
            loadBanner();
        }else{
            premium.setVisibility(View.GONE);
        }

        // Must follow setContentView because it looks up views. It also restores the switch states
        // before attaching their listener, so the restore does not send a privacy request.
        declarationsSettings();
        isInternetPresent = isConnectingToInternet();

        // Stored in a field here, but checkPrivacy reads the user id again from preferences on
        // each call.
        user_id = new PreferencesUtils(this).retrieveString("TN_app_user_id","");
        device_firebase_token = new PreferencesUtils(this).retrieveString("device firebase token",null);
        String username = new PreferencesUtils(this).retrieveString("TN_app_user_name","");

        notify = false;

        back_settings = (ImageView) findViewById(R.id.settings_back);
        logout = (TextView) findViewById(R.id.logout);
        profile_name = (TextView) findViewById(R.id.profilename);
        delete_data = (LinearLayoutCompat) findViewById(R.id.delete_layout);
        sos_settings = (LinearLayoutCompat) findViewById(R.id.sos_layout);
        change_language = (LinearLayoutCompat) findViewById(R.id.language_layout);
        privacy_policy = (LinearLayoutCompat) findViewById(R.id.privacy_policy_layout);
        rate_app = (LinearLayoutCompat) findViewById(R.id.rate_layout);
        share_app = (LinearLayoutCompat) findViewById(R.id.share_layout);

        // Dismisses the progress dialog before leaving so its window is not left attached to a
        // finishing activity, then goes to HomeScreenNew the same way onBackPressed does.
        back_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pd != null && pd.isShowing()){
                    pd.dismiss();
                }
                startActivity(new Intent(SettingsActivity.this,HomeScreenNew.class));
                finish();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the application context, so the instanceof Activity check in logout_
                // fails and this screen is removed by the task-clearing intent flags instead.
                logout_(getApplicationContext());
            }
        });

        profile_name.setText(username);
        delete_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a WebView inside a framework AlertDialog, with a single button that closes
                // it.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SettingsActivity.this);
                WebView webView = new WebView(SettingsActivity.this);

                webView.loadUrl("https://www.appvendor.example/delete");
                // Returning true after loading the URL in the same view keeps link taps inside the
                // dialog instead of handing them to an external browser.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                builder.setView(webView);

                builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Opens SOSActivity on top of this screen without finishing it, so back returns here.
        sos_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, SOSActivity.class));
            }
        });

        // Only reachable when the row is visible, which means no subscription is stored.
        premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, IAPSubscription.class));
            }
        });

        change_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigate to the language selector
                new Preferencemanager(SettingsActivity.this).setLanguageSelected(false);
                // Refers to the imported ChangeLanguage activity class, not to the private method
                // of the same name in this class.
                startActivity(new Intent(SettingsActivity.this, ChangeLanguage.class));
            }
        });

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same way as the delete dialog but adds a title; taps on links in the
                // page also load inside the same WebView.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle("Privacy & Policy");
                WebView webView = new WebView(SettingsActivity.this);

                webView.loadUrl("https://www.appvendor.example/privacyandpolicy");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                builder.setView(webView);

                builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the store page address from this app's package name and opens it with
                // ACTION_VIEW.
                Intent rate_app = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rate_app);
            }
        });

        share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text ACTION_SEND whose text is the app title and the store link,
                // and wraps it in a chooser so the user picks the target app each time.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TITLE,"True Location Caller ID");
                String link = "True Location Caller ID\n"+"https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT,link);
                Intent share_intent = Intent.createChooser(intent,"share");
                startActivity(share_intent);
            }
        });
    }

    /**
     * logout_ BUTTON CLICK
     * */
    public void logout_(Context context) {
        // Clears the session before starting GetStarted, so that screen already sees the reset
        // launch and registration flags.
        clearSession(context);
        Intent getStartedIntent = new Intent(context, GetStarted.class);
        // NEW_TASK is needed when starting from a non-Activity context. Together with CLEAR_TASK
        // it removes every activity in the existing task, this one included.
        getStartedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(getStartedIntent);
        // Only finishes directly when given an Activity; the logout button passes the application
        // context, so this branch is skipped there.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Writes three booleans into the "app_prefs" file and removes no keys; apply saves them
     * asynchronously, so the call returns before they reach disk.
     */
    private void clearSession(Context context) {

        SharedPreferences settings = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isFirstLaunch", true);
        editor.putBoolean("TN_app_user_is_registered", false);
        editor.putBoolean("IsFirstTimeLaunch", true);
        editor.apply();


    }

    /**
     * Restores the location preference, privacy switch and popup switch from storage, then
     * attaches the listeners that save later changes.
     */
    private void declarationsSettings() {
        privacySwitch = (SwitchCompat) findViewById(R.id.privacy_switch);
        SwitchCompat popupSwitch = (SwitchCompat) findViewById(R.id.popup_switch);
        AppCompatSpinner locationspinner = (AppCompatSpinner) findViewById(R.id.locationspinner);
        // Stored values map to spinner positions: 0 is the prompt, 1 always allow, 2 while using
        // the app, 3 don't allow. Any other value falls into the else branch and shows position 0.
        int location_preference = new PreferencesUtils(this).retrieveInt("location_preference", 0);
        TextView selected_option = (TextView) findViewById(R.id.selected_option);

        // For example, a stored 2 selects position 2 and sets the label to "You have selected "
        // followed by the while-using string.
        if (location_preference == 1) {
            String alwaysallow = getResources().getString(R.string.alwaysallow);
            String s = "You have selected " + alwaysallow;
            selected_option.setText(s);

            locationspinner.setSelection(1);
        } else if (location_preference == 2) {
            locationspinner.setSelection(2);
            String whileusing = getResources().getString(R.string.while_using_app);
            String s = "You have selected " + whileusing;
            selected_option.setText(s);
        } else if (location_preference == 3) {
            locationspinner.setSelection(3);
            String dontallow = getResources().getString(R.string.dontallow);
            String s = "You have selected " + dontallow;
            selected_option.setText(s);
        } else {
            locationspinner.setSelection(0);
            String locationpref = getResources().getString(R.string.locationpreference);
            selected_option.setText(locationpref);
        }

        String privacy_status = new PreferencesUtils(SettingsActivity.this).retrieveString("TN_app_privacy_status", "");
        String showingpopup = new PreferencesUtils(SettingsActivity.this).retrieveString("showingPopup", "");
        Log.d(TAG, "" + privacy_status);
        if (privacy_status != null) {
            // Only the string "1" checks the switch; any other value leaves the layout's default
            // state in place.
            if (privacy_status.equalsIgnoreCase("1")) {
                privacySwitch.setChecked(true);
            }
        }

        if (showingpopup != null) {
            if (showingpopup.equalsIgnoreCase("1")) {
                popupSwitch.setChecked(true);
            }
        }

        // Attached after setChecked so that restoring the saved state does not trigger
        // onCheckedChanged and a network call.
        privacySwitch.setOnCheckedChangeListener(SettingsActivity.this);
        popupSwitch.setOnCheckedChangeListener(SettingsActivity.this);

        // Re-applies the current position without animation just before the listener is attached.
        locationspinner.setSelection(locationspinner.getSelectedItemPosition(), false);
        locationspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Notify the selected item text
                Toast.makeText
                        (SettingsActivity.this, "Selected : " + parent.getItemAtPosition(position), Toast.LENGTH_SHORT)
                        .show();
                // Positions 1 to 3 each log an analytics event whose VALUE equals the position,
                // then save the position and update the label. Called on the main thread,
                // runOnUiThread runs the Runnable at once rather than queueing it.
                if (position == 1) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Settings_Activity_Dialog");
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings_Activity_Dialog_Option1");
                    params.putLong(FirebaseAnalytics.Param.VALUE, 1);
                    mFirebaseAnalytics.logEvent("Settings_Activity_Dialog_always", params);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each branch saves the same number as its spinner position, so
                            // declarationsSettings can restore the choice the next time the screen
                            // opens.
                            new PreferencesUtils(SettingsActivity.this).storeInt("location_preference", 1);
                            String alwaysallow = getResources().getString(R.string.alwaysallow);
                            String s = "You have selected " + alwaysallow;
                            selected_option.setText(s);
                        }
                    });
                } else if (position == 2) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Settings_Activity_Dialog");
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings_Activity_Dialog_Option2");
                    params.putLong(FirebaseAnalytics.Param.VALUE, 2);
                    mFirebaseAnalytics.logEvent("Settings_Activity_Dialog_whileusing", params);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String whileusing = getResources().getString(R.string.while_using_app);
                            String s = "You have selected " + whileusing;
                            selected_option.setText(s);
                            new PreferencesUtils(SettingsActivity.this).storeInt("location_preference", 2);
                        }
                    });
                } else if (position == 3) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Settings_Activity_Dialog");
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Settings_Activity_Dialog_Option3");
                    params.putLong(FirebaseAnalytics.Param.VALUE, 3);
                    mFirebaseAnalytics.logEvent("Settings_Activity_Dialog_dontallow", params);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String dontallow = getResources().getString(R.string.dontallow);
                            String s = "You have selected " + dontallow;
                            selected_option.setText(s);
                            new PreferencesUtils(SettingsActivity.this).storeInt("location_preference", 3);
                        }
                    });
                } else {
                    // Position 0 resets the label and the stored value to 0 without logging an
                    // analytics event.
                    String locationpref = getResources().getString(R.string.locationpreference);
                    selected_option.setText(locationpref);
                    new PreferencesUtils(SettingsActivity.this).storeInt("location_preference", 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * The lint suppression allows switching on R ids, which are not compile-time constants in
     * every build setup.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Privacy changes go to the server; popup changes are only saved locally.
        switch (buttonView.getId()) {
            case R.id.privacy_switch:
                if (isChecked) {
                    // Sends "1" for checked and "0" for unchecked; the switch keeps the user's
                    // position whether or not the request succeeds.
                    checkPrivacy("1");
                } else {
                    checkPrivacy("0");

                }
                break;
            case R.id.popup_switch:
                if (isChecked) {
                    // On releases below API 23 nothing is saved, so the switch returns to its
                    // stored state the next time the screen opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        new PreferencesUtils(SettingsActivity.this).storeString("showingPopup", "1");
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        new PreferencesUtils(SettingsActivity.this).storeString("showingPopup", "0");
                    }
                }
                break;
        }
    }

    /**
     * Hands the result to the base class and then checks only the overlay permission request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PERM_REQUEST_CODE_DRAW_OVERLAYS:
                Settings.canDrawOverlays(this);
                break;
            default:
        }
    }

    /**
     * Request code matched in onActivityResult for the draw-over-other-apps permission screen.
     */
    private static final int PERM_REQUEST_CODE_DRAW_OVERLAYS = 123;

    /**
     * CheckPrivacy
     *
     * @param value
     */
    private void checkPrivacy(String value) {
        // Reads the user id again from preferences, defaulting to an empty string, and builds a
        // new Retrofit service on each call.
        String user_id = new PreferencesUtils(SettingsActivity.this).retrieveString("TN_app_user_id", "");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (user_id != null) {
            privacyUpdateCall = apiInterface.getUpdatedPrivacy(user_id, value);
            pd = new ProgressDialog(this);
            pd.setMessage(getResources().getString(R.string.privacy_update));
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The progress dialog cannot be cancelled, so it stays up until the response or
            // failure callback dismisses it.
            pd.setCancelable(false);
            pd.setTitle("Please Wait...");
            if (!pd.isShowing()) {
                pd.show();
            }
        } else {
            privacyUpdateCall = null;
        }
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // and dialogs directly.
        privacyUpdateCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only HTTP 200 replies are parsed; any other status just closes the progress
                // dialog.
                if (response.code() == 200) {
                    Log.d("Retro_Fit", "resonse" + response.toString());
                    UpdateUI(response.body());
                }
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * Update UI
     *
     * @param body jsonelement
     */
    private void UpdateUI(JsonElement body) {
        try {
            // Converts the Gson element to org.json by passing it through its string form. The
            // expected shape is an object whose "details" array holds items with "message",
            // "status" and, optionally, "privacystatus" and "user_id".
            JSONObject jsonObject = new JSONObject(body.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("details");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject items = jsonArray.getJSONObject(i);
                    // getString throws JSONException when "message" or "status" is missing. The
                    // catch below then ends the whole loop, so later items are skipped.
                    String message = items.getString("message");
                    String status = items.getString("status");
                    String privacystatus = items.optString("privacystatus", "");
                    // Saves the server's status, or an empty string when the field is absent, so
                    // declarationsSettings restores whatever the server last reported.
                    new PreferencesUtils(SettingsActivity.this).storeString("TN_app_privacy_status", privacystatus);
                    items.optString("user_id", "");

                    // Can only turn the switch on. If the user had just switched it off and the
                    // server answers "1", setChecked(true) changes the state and fires
                    // onCheckedChanged, which sends checkPrivacy("1").
                    if (privacystatus.equalsIgnoreCase("1")) {
                        privacySwitch.setChecked(true);
                    }
                    // A status of "1" shows the server's message; with several items, each one
                    // creates a new dialog and replaces italert.
                    if (status.equalsIgnoreCase("1")) {
                        ShowSuccessDialog(getApplicationContext(), message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ShowSuccessDialog(Context applicationContext, String message) {

        // Built on the activity rather than the passed context, because an AlertDialog needs an
        // activity window to attach to.
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialog.setTitle("Location Privay Status Updatation")
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        italert = alertDialog.create();
        // With both cancel paths blocked, the Ok button is the only way to close the dialog.
        italert.setCancelable(false); // This blocks the 'BACK' button
        italert.setCanceledOnTouchOutside(false);//this blocks outside click
        // A dialog that create() has just returned is not yet showing, so this shows it.
        if (italert != null) {
            if (!italert.isShowing()) {
                italert.show();
            } else {
                italert.dismiss();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog so its window is not left attached to a destroyed activity,
        // and cancels the pending privacy request.
        super.onDestroy();
        if (italert != null && italert.isShowing()) {
            italert.dismiss();
        }
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (privacyUpdateCall != null) {
            privacyUpdateCall.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomeScreenNew as a new start rather than returning to whatever
        // screen is below, and it closes the progress dialog first.
        if (pd != null && pd.isShowing()){
            pd.dismiss();
        }
        startActivity(new Intent(this,HomeScreenNew.class));
        finish();
    }


    private void loadBanner() {
        // Creates the banner in code; the unit id and size must both be set before loadAd.
        adView_banner = new AdView(this);
        adView_banner.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Clearing the container first means a repeat call never stacks two banners.
        adContainerView.removeAllViews();
        adContainerView.addView(adView_banner);

        AdRequest adRequest =
                new AdRequest.Builder().build();
        AdSize adSize = getAdSize();

        adView_banner.setAdSize(adSize);
        adView_banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The mediation adapter name is read once per successful load and included in each
                // paid event that load produces.
                String adapterClassName = adView_banner.getResponseInfo().getMediationAdapterClassName();
                // Registered after each load; every paid impression logs a "paid_ad_impression"
                // event with the value in micros, the currency, the precision type, the unit id
                // and the network.
                adView_banner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle params = new Bundle();
                        params.putLong("valuemicros",adValue.getValueMicros());
                        params.putString("currency",adValue.getCurrencyCode());
                        params.putInt("precision",adValue.getPrecisionType());
                        params.putString("adunitid","ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                        params.putString("network",adapterClassName);
                        mFirebaseAnalytics.logEvent("paid_ad_impression",params);
                    }
                });
            }
        });

        // Start loading the ad in the background.
        adView_banner.loadAd(adRequest);
    }


    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Pixels divided by density gives dp, truncated by the int cast; for example, 1080 px at
        // density 2.75 gives 392.72, stored as 392.
        int adWidth = (int) (adWidthPixels / density);

        // Returns an anchored adaptive size for the current orientation that fits that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);


    }


    private void ChangeLanguage(String lang) {
        // Changes the configuration returned by getResources and writes it back with
        // updateConfiguration. Resources looked up after this call, including the layout inflated
        // next in onCreate, use this locale.
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, metrics);
    }
}
