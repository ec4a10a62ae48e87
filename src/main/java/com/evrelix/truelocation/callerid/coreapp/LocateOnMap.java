/*
 * Looks up where a phone number is and shows it on a Google map, with an address card below the
 * map. A number comes from one of three places: a submitted search query, a picked contact, or the
 * "Number" intent extra once the map is ready. Each one is cleaned and passed to CallingService.
 * That method calls the getAddress API and hands the JSON to UpdateUI_V1, UpdateUI_V2 or
 * UpdateTemplateV2, which set the card text and decide which of the copy, share and invite buttons
 * are visible. DisplayOnMap and updateLocationUI share the _lattitude/_longitude fields, where
 * 0.0/0.0 means no location, along with the progress dialog pd and mMap. The stored language is
 * applied before the layout is inflated.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocateOnMap extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Request code for the READ_CONTACTS prompt; onRequestPermissionsResult acts only on this
     * value.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Request code for the contact picker; onActivityResult routes only this code to
     * contactPicked.
     */
    private static final int RESULT_PICK_CONTACT = 80;
    ImageView contacts;
    CardView location_card;
    LinearLayout copy,share,invite_user;
    TextView locate_text;
    MenuItem pickContact;
    private GoogleMap mMap;
    private Geocoder geocoder;
    /**
     * The coordinates of the last lookup. CallingService resets both to 0.0 on each new lookup,
     * and updateLocationUI treats 0.0/0.0 as "nothing to geocode".
     */
    private double _lattitude = 0.0;
    private double _longitude = 0.0;
    private String _name;
    private RelativeLayout coordinatorLayout;
    private String mobileNumber;
    /**
     * A single spinner dialog shared by CallingService, its callbacks, onPause and onBackPressed.
     * Each new lookup replaces it, and each of these callers dismisses it only if it is showing.
     */
    private ProgressDialog pd;
    /**
     * The number after the leading "00" or "0" is rewritten. It is used only for the check against
     * the user's own number.
     */
    private String OriginalNumber;
    /**
     * The user's own number and id, read from preferences in onCreate. The id is sent with every
     * lookup, and the number blocks lookups of oneself.
     */
    private String rUserNumber, rUserID;
    private SearchView searchView;
    private MenuItem searchmenu;
    private MenuItem searchItem;
    private Locale myLocale;
    private String TAG = this.getClass().getSimpleName();
    private AdView adView_banner;
    private FrameLayout adContainerView;
    /**
     * The stored "sub_details" value. When it is present, displayAD becomes true and no banner is
     * loaded.
     */
    private String purchase;
    private boolean displayAD;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before setContentView, so the strings and layout inflated
        // below use that locale.
        String tagLangCode = new Preferencemanager(LocateOnMap.this).getTagLangCode();
        ChangeLanguage(tagLangCode);
        // Window features must be requested before setContentView; this one lets the action bar
        // overlay the map.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_maps);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.locator_map);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setTitleTextAppearance(this, R.style.ToolBarTextStyle);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just run, so requireNonNull fails fast if no action bar was
        // installed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        // The status bar color can only be set from Lollipop up. getDominantColor ignores the
        // drawable and always returns the tool_bar2 color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable background = ContextCompat.getDrawable(this, R.drawable.gradient_bg_statusbar);
            Window window = this.getWindow();
            int color = getDominantColor(background);
            window.setStatusBarColor(color);
        }
        rUserID = new PreferencesUtils(this).retrieveString("TN_app_user_id", null);
        rUserNumber = new PreferencesUtils(this).retrieveString("TN_app_user_number", null);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously. onMapReady fires later, and until then mMap is null, so
        // DisplayOnMap does nothing.
        mapFrag.getMapAsync(this);

        purchase = new PreferencesUtils(this).retrieveString("sub_details", null);
        Log.d("PURCHASE", "" + purchase);
        // displayAD is true only when a subscription record is stored, so the banner below loads
        // only for users without one.
        if (purchase != null) {
            displayAD = true;
        } else {
            displayAD = false;
        }
        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.adaptive_banner);
        if (!displayAD) {
            loadBanner();
        }
        searchView = findViewById(R.id.searchView);
        customizeSearchView(searchView);
        // The search field opens expanded and focused, so the user can type a number right away.
        expandSearchView(searchView);
        contacts = findViewById(R.id.from_contacts);
        locate_text = findViewById(R.id.location_text);
        location_card = findViewById(R.id.card_location);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.bg_card);
        location_card.setBackground(drawable);
        copy = findViewById(R.id.copy_address);
        share = findViewById(R.id.share_location);
        invite_user = findViewById(R.id.invite_real);
        // Copies whatever the address card shows at the moment, which may be an address or a
        // status message.
        copy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", locate_text.getText());
            if (clipboard != null && clip != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Address Copied Successfully", Toast.LENGTH_LONG).show();
            }
        });
        share.setOnClickListener(v -> {
            // Builds a maps query from the current coordinates. If no location was found, these
            // are 0.0,0.0.
            String shareBody = "http://maps.google.com/maps?q=" + _lattitude + "," + _longitude;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is User location");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        });
        // Without READ_CONTACTS, the click only asks for the permission. The picker then opens
        // from onRequestPermissionsResult once the permission is granted.
        contacts.setOnClickListener((View v) -> {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            int hasReadContactsPermission = packageManager.checkPermission(android.Manifest.permission.READ_CONTACTS, getApplicationContext().getPackageName());
            if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
                EnableRuntimePermission();
            } else {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The length is checked on the raw query, before trimming or filtering. For
                // example, "12345" is rejected, but "  123 " has length 6 and passes.
                if (s.length() > 5) {
                    searchView.clearFocus();
                    mobileNumber = s.trim();
                    // Keeps digits and '+' only. For example, "+1 (555) 123-4567" becomes
                    // "+15551234567".
                    CallingService(mobileNumber.replaceAll("[^0-9\\+]", "").replace(" ", ""));
                    return true;
                } else {
                    Snackbar.make(coordinatorLayout, "Please Enter Valid Number", Snackbar.LENGTH_LONG).show();
                    return false;
                }
            }

            @Override
            public boolean onQueryTextChange(String s) {


                // Returning false lets the SearchView handle text changes itself; typing triggers
                // no lookup.
                return false;
            }
        });
    }

    /**
     * Uses reflection to reach the SearchView's private text field, then sets a gray hint and
     * black text. If a field name does not exist on the running platform, the exception is caught
     * and printed, and the default colors remain.
     */
    private void customizeSearchView(SearchView searchView) {
        try {
            Field cursorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableField.setAccessible(true);

            Field searchTextField = searchView.getClass().getDeclaredField("mSearchSrcTextView");
            searchTextField.setAccessible(true);
            TextView searchTextView = (TextView) searchTextField.get(searchView);
            searchTextView.setHintTextColor(Color.GRAY);
            searchTextView.setTextColor(Color.BLACK);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off the iconified state and requests touch focus, so the field is already open when
     * the screen appears.
     */
    private void expandSearchView(SearchView searchView) {
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Below is the method that tell us when we click a item form the toolbar!
        if (item.getItemId() == android.R.id.home) {
            // The up arrow opens the dashboard explicitly and finishes this screen, rather than
            // relying on the back stack.
            startActivity(new Intent(this, HomeScreenNew.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows only the up arrow.
        return true;
    }

    /**
     * Both branches send the same READ_CONTACTS request with RequestPermissionCode. The result
     * arrives in onRequestPermissionsResult.
     */
    private void EnableRuntimePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(LocateOnMap.this, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(LocateOnMap.this, new String[]{Manifest.permission.READ_CONTACTS}, RequestPermissionCode);
        } else {
            ActivityCompat.requestPermissions(LocateOnMap.this, new String[]{Manifest.permission.READ_CONTACTS}, RequestPermissionCode);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (googleMap != null) {

            Log.d("On Map ready", "GoogleMap");
        }
        // A number passed in by the caller is looked up only here, after the map exists, so
        // DisplayOnMap can place its marker.
        String number = getIntent().getStringExtra("Number");
        if (number != null) {
            CallingService(number.replaceAll("[^0-9\\+]", "").replace(" ", ""));
        }
    }

    /**
     * Reverse-geocodes the current coordinates into one address line for the card, and switches
     * the card to copy/share mode. It returns early on 0.0/0.0, so a failed lookup never geocodes
     * the origin.
     */
    private void updateLocationUI() {
        if (_lattitude == 0.0 && _longitude == 0.0) return; // no place found by this lookup
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // This Geocoder call blocks and runs on the calling thread. It may return an empty
            // list, in which case the card is left unchanged.
            List<Address> addresses = geocoder.getFromLocation(_lattitude, _longitude, 1);
            if (addresses.size() > 0) {
                Address obj = addresses.get(0);
                String add = obj.getAddressLine(0);
                locate_text.setText(add);

                invite_user.setVisibility(View.GONE);
                copy.setVisibility(View.VISIBLE);
                share.setVisibility(View.VISIBLE);


            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog when the screen leaves the foreground, so it does not outlive
     * the activity's window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * Runs one lookup. It clears the old marker, resets the coordinates, hides the card and shows
     * a non-cancelable spinner. Then it either refuses the user's own number or sends the request.
     * All UI updates happen in the Retrofit callbacks.
     */
    private void CallingService(final String number) {

        if (mMap != null) mMap.clear();
        // Resets the coordinates so the delayed updateLocationUI cannot show the previous result's
        // address if this lookup finds nothing.
        _lattitude = _longitude = 0.0;
        location_card.setVisibility(View.GONE);
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.fetching));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setTitle(getResources().getString(R.string.dialog_wait_title));

        if (!pd.isShowing()) {
            pd.show();
        }

        ApiInterface apiservice = ApiClient.getClient().create(ApiInterface.class);
        // "00" is the international prefix and has to be checked before the single leading "0"
        if (number.startsWith("00")) {
            // For example, "00441234567" becomes "+441234567", and "0712345678" becomes
            // "712345678". Any other number is kept as it is.
            OriginalNumber = number.replaceFirst("00", "+");
        } else if (number.startsWith("0")) {
            OriginalNumber = number.replaceFirst("0", "");
        } else {
            OriginalNumber = number;
        }
        if (OriginalNumber != null) {
            // This is a substring test. Any number that contains the stored own number, such as
            // one with an added country code, is treated as the user's own number and never sent.
            if (rUserNumber != null && OriginalNumber.contains(rUserNumber)) {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.can_not_track_own), Snackbar.LENGTH_LONG).show();
            } else {
                // The request sends the cleaned input number and not OriginalNumber. The "00"/"0"
                // rewrite only affects the own-number check.
                Call<JsonElement> addressCall = apiservice.getAddress(number.trim() + "", rUserID);
                addressCall.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        // The spinner is dismissed before the status code is examined, so every
                        // response code clears it.
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }

                        if (response.code() == 200) {
                            if (isFinishing()) {
                                return;
                            }
                            Log.d("RetroFit_Response", "LiveYYYYYY" + response.body().toString());
                            try {
                                // The first token decides the shape of the response. Only an
                                // object is handled; an array is parsed and then ignored.
                                Object json = new JSONTokener(response.body().toString()).nextValue();
                                if (json instanceof JSONObject) {
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    String status = jsonObject.optString("status");
                                    // getJSONObject throws if "record" is missing. The
                                    // JSONException is caught below, and the delayed card update
                                    // still runs.
                                    JSONObject record = jsonObject.getJSONObject("record");
                                    String updated_at = record.optString("updated_at");
                                    String rcstatus = record.optString("status");
                                    if (status.equalsIgnoreCase("success")) {
                                        // A record with status "Pending" means the request is
                                        // still waiting for the other user. UpdateTemplateV2 with
                                        // a null error shows the waiting message.
                                        if (rcstatus.equalsIgnoreCase("Pending")) {
                                            UpdateTemplateV2(null, updated_at);
                                        } else {
                                            // A record containing "_id" is read with the V2 field
                                            // names (lattitude/longitude/status). Any other record
                                            // is read with the V1 names (Lat/longi).
                                            if (record.has("_id")) {
                                                UpdateUI_V2(record);
                                            } else {
                                                UpdateUI_V1(record);
                                            }
                                        }
                                    } else if (status.equalsIgnoreCase("error")) {
                                        UpdateTemplateV2(record.optString("error_type"), updated_at);
                                    }


                                } else if (json instanceof JSONArray) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // One second later, the card is shown and the address is geocoded. If
                            // the lookup left 0.0/0.0, updateLocationUI returns at once and the
                            // card keeps the status text set above.
                            new Handler().postDelayed(() -> {
                                location_card.setVisibility(View.VISIBLE);
                                updateLocationUI();
                            }, 1000);
                        } else if (response.code() == 400) {
                            if (!response.isSuccessful()) {
                                try {
                                    // A 400 response carries its JSON in the error body.
                                    // error_type is used if present; otherwise the "error" field
                                    // is used, and if both are missing getString throws and the
                                    // exception is caught.
                                    JSONObject errorResponse = new JSONObject(response.errorBody().string());
                                    // Retrieve Error
                                    String status = errorResponse.getString("status");
                                    String error_type = errorResponse.has("error_type") ? errorResponse.getString("error_type") : errorResponse.getString("error");
                                    if (status.equalsIgnoreCase("error")) {
                                        UpdateTemplateV2(error_type, null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (isFinishing()) {
                                return;
                            }
                            // For any other status code, a snackbar offers RETRY, which runs
                            // CallingService again with the same cleaned number.
                            Snackbar snackbar = Snackbar
                                    .make(coordinatorLayout, "Some Thing Went Wrong", Snackbar.LENGTH_LONG)
                                    .setAction("RETRY", v -> CallingService(number));

                            snackbar.setActionTextColor(Color.RED);

                            View snackBarView = snackbar.getView();
                            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.YELLOW);
                            snackbar.show();
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.d("RetroFit_Response", "Failed: " + t.getMessage());
                        // Once the activity is destroyed, its views and dialog must not be
                        // touched.
                        if (isDestroyed()) {
                            return;
                        }
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads a V1 record. The "Lat" and "longi" fields are strings parsed to doubles. The pairs
     * 0.1/0.1 and 0.0/0.0 produce the privacy message with no buttons; any other pair goes to
     * DisplayOnMap.
     */
    private void UpdateUI_V1(JSONObject json) {
        try {
            JSONObject object = new JSONObject(json.toString());
            _name = object.optString("name", "");
            _lattitude = Double.parseDouble(object.getString("Lat"));
            _longitude = Double.parseDouble(object.getString("longi"));
            if (_lattitude == 0.1 && _longitude == 0.1) {
                location_card.setVisibility(View.VISIBLE);
                // replace strips every "null" substring from the name. For example, a name of
                // "null" produces " Has Enabled Privacy.".
                locate_text.setText(_name.replace("null", "") + " Has Enabled Privacy.");
                copy.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                invite_user.setVisibility(View.GONE);
            } else if (_lattitude == 0.0 && _longitude == 0.0) {
                location_card.setVisibility(View.VISIBLE);
                locate_text.setText(_name.replace("null", "") + " Has Enabled Privacy.");
                copy.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                invite_user.setVisibility(View.GONE);
            } else if (_longitude == 0.0 && _lattitude == 0.0) {
                location_card.setVisibility(View.VISIBLE);
                locate_text.setText(_name.replace("null", "") + " Has Enabled Privacy.");
                copy.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                invite_user.setVisibility(View.GONE);
            } else {
                DisplayOnMap(_lattitude, _longitude, _name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads a V2 record. Its numeric "status" value selects the outcome. Status 2 means the
     * location was shared: 0.1/0.1 or 0.0/0.0 shows the privacy message, and any other pair is
     * mapped.
     */
    private void UpdateUI_V2(JSONObject json) {
        try {
            JSONObject object = new JSONObject(json.toString());
            String message = object.getString("message");
            String status = object.getString("status");
            _name = object.optString("caller_name", "");
            _lattitude = Double.parseDouble(object.getString("lattitude"));
            _longitude = Double.parseDouble(object.getString("longitude"));
            // Integer.parseInt accepts only a whole-number string, such as "2".
            int requestStatus = Integer.parseInt(status);
            if (requestStatus == 2) {
                if ((_lattitude == 0.1 && _longitude == 0.1) || _lattitude == 0.0 && _longitude == 0.0) {
                    location_card.setVisibility(View.VISIBLE);
                    locate_text.setText(_name.replace("null", "") + " Has Enabled Privacy.");
                    copy.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);
                    invite_user.setVisibility(View.GONE);
                } else if (_longitude == 0.0 && _lattitude == 0.0) {
                    location_card.setVisibility(View.VISIBLE);
                    locate_text.setText(_name.replace("null", "") + " Has Enabled Privacy.");
                    copy.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);
                    invite_user.setVisibility(View.GONE);
                } else {
                    DisplayOnMap(_lattitude, _longitude, _name);
                }
            } else {
                // For any status other than 2, only a 0.0/0.0 pair changes the card, to "User Not
                // Available". Other coordinates leave the card as it is until the delayed
                // updateLocationUI geocodes them.
                if ((_lattitude == 0.0 && _longitude == 0.0) || (_longitude == 0.0 && _lattitude == 0.0)) {
                    location_card.setVisibility(View.VISIBLE);
                    locate_text.setText(_name.replace("null", "") + " User Not Available");
                    copy.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);
                    invite_user.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Turns a pending or error outcome into card text. A null error and "duplicate_request" both
     * show the waiting message. "no record" enables the invite button. Any error string not
     * matched below leaves the card unchanged.
     */
    private void UpdateTemplateV2(String error, String updated_at) {
        Log.d("RetroFit_Response", "error" + error);
        if (error != null) {
            // This comparison ignores case, whereas the "Not Intrested" test below is a
            // case-sensitive substring match.
            if (error.equalsIgnoreCase("duplicate_request")) {
                location_card.setVisibility(View.VISIBLE);
                locate_text.setText("Request Already Sent! Waiting for User permission");
                copy.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                invite_user.setVisibility(View.GONE);
            } else if (error.equalsIgnoreCase("no record")) {
                location_card.setVisibility(View.VISIBLE);
                locate_text.setText(getResources().getString(R.string.user_not_available));
                copy.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                invite_user.setVisibility(View.VISIBLE);
                // The invite listener is attached only in the "no record" case. It shares a store
                // link built from this app's package name.
                invite_user.setOnClickListener(v -> {
                    try {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = "Hey I Found This app very usefull to track Any Number.\nLet me recommend you this application.\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                        sharingIntent.putExtra("", getResources().getString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share Link"));
                    } catch (Exception e) {
                    }
                });
            } else if (error.contains("Not Intrested")) {
                location_card.setVisibility(View.VISIBLE);
                locate_text.setText("User Not Intrested");
                copy.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                invite_user.setVisibility(View.GONE);
            }
        } else {
            location_card.setVisibility(View.VISIBLE);
            locate_text.setText("Request Already Sent! Waiting for User permission");
            copy.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            invite_user.setVisibility(View.GONE);
        }

    }

    /**
     * The marker and camera move only when mMap is ready. Before onMapReady has run, the call does
     * nothing, and the card and address are not updated either.
     */
    private void DisplayOnMap(double latitude, double longitude, String name) {
        if (mMap != null) {
            LatLng marker = new LatLng(latitude, longitude);
            // Clears any earlier marker so that only the current result is shown.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(marker).title(name));
            // Animates to zoom level 15. The maximum zoom preference of 16 then caps how far the
            // user can zoom in.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    marker, 15));
            mMap.setMaxZoomPreference(16);
            location_card.setVisibility(View.VISIBLE);
            // Fills in the address right away. The delayed step in CallingService runs
            // updateLocationUI a second time with the same coordinates.
            updateLocationUI();
        }
    }

    @Override
    public void onRequestPermissionsResult(int RC, String[] per, int[] PResult) {
        super.onRequestPermissionsResult(RC, per, PResult);

        switch (RC) {

            case RequestPermissionCode:

                // The contact picker opens only when the first result is a grant. A denial, or an
                // empty result from a cancelled prompt, does nothing.
                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply for the contact picker request is handled; any other outcome is
        // only logged.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case RESULT_PICK_CONTACT: {
                    contactPicked(data);
                    break;
                }
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    /**
     * Reads the phone number from the first row of the picked contact. It puts the number in the
     * search field without submitting it, then runs the lookup directly. Any failure, including a
     * null Uri or cursor, is caught and printed.
     */
    private void contactPicked(Intent data) {
        try {
            Uri contactUri = data.getData();
            Cursor cursor = this.getContentResolver().query(contactUri, null, null, null, null);
            cursor.moveToFirst();
            int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            mobileNumber = cursor.getString(numberColumn);
            cursor.getString(nameColumn);
            cursor.close();
            if (mobileNumber != null) {
                // Clearing the query first and passing false for submit means onQueryTextSubmit
                // does not fire, so the lookup runs only once, below.
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.setQuery(mobileNumber, false);
                // This filter keeps digits and '+', matching the cleaning applied to search input.
                CallingService(mobileNumber.replaceAll("[^0-9+]", "").replace(" ", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // searchView is always set by onCreate, so back normally reopens the dashboard before
        // finishing, just like the up arrow.
        if (searchView != null) {
            startActivity(new Intent(this, HomeScreenNew.class));
        }
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
        finish();
    }


    /**
     * Builds a banner in code, swaps it into the container and sizes it for the screen width. Once
     * an ad loads, it attaches a paid-event listener.
     */
    private void loadBanner() {
        adView_banner = new AdView(this);
        adView_banner.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainerView.removeAllViews();
        adContainerView.addView(adView_banner);

        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView_banner.setAdSize(adSize);
        adView_banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Code to be executed when an ad finishes loading.
                ResponseInfo responseInfo = adView_banner.getResponseInfo();
                // Read once when the ad loads and captured by the listener below, so every paid
                // event reports this adapter name as "network".
                String mediationAdapterClassName = responseInfo.getMediationAdapterClassName();

                adView_banner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle params = new Bundle();
                        // Logs the ad revenue in micros, together with its currency and precision,
                        // as a "paid_ad_impression" Firebase event.
                        params.putLong("valuemicros", adValue.getValueMicros());
                        params.putString("currency", adValue.getCurrencyCode());
                        params.putInt("precision", adValue.getPrecisionType());
                        params.putString("adunitid", "ca-app-pub-0000000000000000/0000000000");
                        params.putString("network", mediationAdapterClassName);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", params);
                    }
                });


            }
        });
        adView_banner.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units. For example, 1080 px at density 2.625
        // gives an ad width of 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        // Pass the width to the getCurrentOrientationAnchoredAdaptiveBannerAdSize
        // method to get an anchored adaptive ad size for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The drawable argument is not read; the toolbar color resource is always returned.
     */
    private int getDominantColor(Drawable drawable) {
        return ContextCompat.getColor(this, R.color.tool_bar2);
    }


    /**
     * Sets this activity's resources to the given language code. Called before setContentView, so
     * inflated text uses the new locale.
     */
    @SuppressLint("NewApi")
    private void ChangeLanguage(String languageId) {

        myLocale = new Locale(languageId);//Set Selected Locale
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        // Writing conf.locale and calling updateConfiguration changes the existing Resources
        // object in place.
        conf.locale = myLocale;
        resources.updateConfiguration(conf, dm);

    }
}
