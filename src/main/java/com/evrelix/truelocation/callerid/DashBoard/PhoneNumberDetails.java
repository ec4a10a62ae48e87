/*
 * Shows the details screen for one phone number: it takes the number, name and optional picture
 * from the launching Intent, strips the number to digits and plus signs, and asks the server
 * through Retrofit for a location record while a blocking progress dialog is shown. The JSON reply
 * goes to one of three fillers: UpdateUI for records that carry "_id", UpdateUI_V1 for records
 * without it, and UpdateTemplateV2 for pending or error replies. The fillers store name,
 * coordinates, network and time in fields that onClick reads later, for example to hand
 * coordinates to MapLocator. A banner ad is loaded only when no "sub_details" value is saved, and
 * the saved language code is applied before the layout is inflated.
 */
package com.evrelix.truelocation.callerid.DashBoard;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.Preferencemanager;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.Utils.TrackingAppUtils;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that is its own click listener: the call, locate, add and share layouts all route to
 * the single onClick, which dispatches by view id.
 */
public class PhoneNumberDetails extends AppCompatActivity implements View.OnClickListener {
    private ImageView no_record_found;
    private LinearLayoutCompat view_history, view_location;
    private LinearLayoutCompat mRequestView,mLocationView;
    private String purchase = null;
    /**
     * True when a purchase string is stored under "sub_details"; onCreate loads the banner only
     * when this is false.
     */
    private boolean displayAD;
    ImageView profile_pic;
    private Locale myLocale;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String PhoneNumber = null, rUserID, ContactImage;
    private TextView callername, callerlastseen, callernumber, callernetwork, callerInvite, requestTextView,callerlocation,callerhistory;
    private LinearLayout callercall, callerLocate, calleradd, callershare;
    /**
     * Coordinates from the last record, 0 until a filler sets them; a pair of both 0.0 or both 0.1
     * is read as "privacy enabled" rather than a real position, and onClick passes the current
     * pair to the map screen.
     */
    private double _lattitude = 0, _longitude = 0;
    private Uri smsdata;
    /**
     * Values parsed from the server record; _network and _update_time are normalised to readable
     * fallbacks when the server sends "null" or an unknown marker.
     */
    private String _name = null, _network = null, _update_time = null, mobileNumber = null, CallerName;
    private ProgressDialog pd;
    private AdView adView_banner;
    private FrameLayout adContainerView;
    /**
     * Last geocoded address, kept between calls, so a later failed lookup in getAddress returns
     * the earlier address instead of the error text.
     */
    private String strAddress;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private int REQUEST_PHONE_CALL = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferencemanager preferencemanager = new Preferencemanager(PhoneNumberDetails.this);
        String langCode = preferencemanager.getTagLangCode();
        // The locale has to be applied before setContentView so that strings inflated from the
        // layout use the chosen language.
        ChangeLanguage(langCode);
        setContentView(R.layout.activity_phone_number_details);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.number_details);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setTitleTextAppearance(this, R.style.ToolBarTextStyle);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.gradient_bg_statusbar);
            // The drawable argument does not affect the result; the status bar always gets the
            // tool_bar2 colour.
            getWindow().setStatusBarColor(getDominantColor(drawable));
        }
        // Views are bound here, after setContentView and before any of them are written to below.
        initView();
        // User id sent with the lookup request; it is null when nothing was ever saved under this
        // key.
        rUserID = new PreferencesUtils(PhoneNumberDetails.this).retrieveString("TN_app_user_id", null);
        purchase = new PreferencesUtils(PhoneNumberDetails.this).retrieveString("sub_details", null);
        Log.d("PURCHASE", "" + purchase);
        if (purchase != null) {
            displayAD = true;
        } else {
            displayAD = false;
        }
        // The "number" extra must be present, because it is dereferenced unconditionally when the
        // lookup is started below.
        PhoneNumber = getIntent().getStringExtra("number");
        CallerName = getIntent().getStringExtra("name");
        ContactImage = getIntent().getStringExtra("contact_image");
        Log.d("zDDDDDDD", ":::::::" + CallerName + "::::" + PhoneNumber);
        callername.setText(CallerName);
        callernumber.setText(PhoneNumber);
        // Without an image URI the default contact drawable is used; with one, Glide loads it
        // cropped to a circle and shows the same drawable as placeholder.
        if (ContactImage != null) {
            Glide.with(getApplicationContext()).load(ContactImage).circleCrop().placeholder(R.drawable.ic_defualt_contact).into(profile_pic);
        } else {
            profile_pic.setImageResource(R.drawable.ic_defualt_contact);
        }
        // The regex keeps only digits and '+', so an input such as "+1 (555) 010-2030" is sent as
        // "+15550102030".
        CallNumberdetails(PhoneNumber.replaceAll("[^0-9+]", "").replace(" ", ""));

        //----------------------------------
        //  AdMob Ads
        //---------------------------------

        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.adaptive_banner);
        // Subscribed users (a saved "sub_details" value) get no banner; everyone else gets one.
        if (!displayAD) {
            loadBanner();
        }
    }


    private int getDominantColor(Drawable drawable) {
        return ContextCompat.getColor(this, R.color.tool_bar2);
    }

    /**
     * Creates the banner in code, sizes it adaptively, and once an ad loads attaches a paid-event
     * listener that reports each impression's revenue to Firebase Analytics.
     */
    private void loadBanner() {

        adView_banner = new AdView(this);
        adView_banner.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Clearing the container first keeps exactly one banner inside it even if this runs again.
        adContainerView.removeAllViews();
        adContainerView.addView(adView_banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The size has to be set before loadAd is called, which happens at the end of this method.
        adView_banner.setAdSize(adSize);
        adView_banner.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The mediation adapter name is read once per loaded ad and reused in every
                // paid-event bundle for that ad.
                String adsource = adView_banner.getResponseInfo().getMediationAdapterClassName();
                adView_banner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Bundle bundle = new Bundle();
                        // Revenue is reported in micros of the currency, so an impression worth
                        // 0.0025 is logged as 2500.
                        bundle.putLong("valuemicros", adValue.getValueMicros());
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putInt("precision", adValue.getPrecisionType());
                        bundle.putString("adunitid", "ca-app-pub-0000000000000000/0000000000");
                        bundle.putString("network", adsource);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                    }
                });
            }

        });
        // Initiate a generic request to load it with an ad.
        adView_banner.loadAd(adRequest);
    }
    /**
     * Converts the screen width from pixels to dp for the adaptive banner, truncating the
     * fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: 1080 px at density 2.75 gives 392.7, which the int cast turns into 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Binds the views that the fillers and click handler write to; it must run after
     * setContentView.
     */
    private void initView(){
        callername = findViewById(R.id.NameDetails_CallerName);
        callerlastseen = findViewById(R.id.numberdetails_lastseen);
        callernumber = findViewById(R.id.numberdetail_number);
        callernetwork = findViewById(R.id.numberdetail_network);
        callerInvite = findViewById(R.id.phonenumber_detail_invite);
        callerlocation = findViewById(R.id.caller_detail_location);
        callercall = findViewById(R.id.NameDetails_Call);
        callerLocate = findViewById(R.id.NameDetails_locate_layout);
        calleradd = findViewById(R.id.NameDetails_add);
        callershare = findViewById(R.id.NameDetails_share);
        view_location = findViewById(R.id.location_layout);
        mRequestView = findViewById(R.id.no_records_layout);
        requestTextView = findViewById(R.id.request_textview);
        profile_pic = findViewById(R.id.profile_pic);

    }

    // Looks up the number on the server and fills the screen with the result.
    private void CallNumberdetails(String phoneNumber) {
        Log.d("number", "YYYYYY" + phoneNumber);
        // The dialog cannot be cancelled by the user, so it stays until a callback dismisses it or
        // onBackPressed closes the screen.
        pd = new ProgressDialog(PhoneNumberDetails.this);
        pd.setMessage(getResources().getString(R.string.fetching));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setTitle("Please Wait...");
        if (!pd.isShowing()) {
            pd.show();
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The trimmed number and the saved user id are the only inputs to the lookup.
        Call<JsonElement> call = apiInterface.getAddress("" + phoneNumber.trim(), rUserID);

        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be updated directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Dismissing first means the spinner is cleared whatever the status code turns out
                // to be.
                if ((pd != null) && pd.isShowing()) {
                    pd.dismiss();
                }
                // A 200 reply must hold a root "status" and a "record" object; if "record" is
                // missing, getJSONObject throws, the exception is only printed, and the screen
                // keeps the name and number from the Intent.
                if (response.code() == 200) {
                    String str_status = null, str_error = null;
                    Log.d("RetroFit_Response", "YYYYYY" + response.body().toString());
                    try {
                        JSONObject jsonRootObject = new JSONObject(response.body().toString());
                        str_status = jsonRootObject.optString("status");
                        JSONObject data = jsonRootObject.getJSONObject("record");
                        String str_updated_at = data.optString("updated_at");
                        String str_recordStatus = data.optString("status");
                        // Routing: "success" with record status "Pending" shows the request-sent
                        // template; "success" with "_id" goes to UpdateUI; any other "success"
                        // goes to UpdateUI_V1; "error" shows the template with the record's
                        // error_type. Example: {"status":"success","record":{"status":"Pending"}}
                        // reaches UpdateTemplateV2(null, ""). Any other root status changes
                        // nothing.
                        if (str_status.equalsIgnoreCase("success")) {
                            if( str_recordStatus.equalsIgnoreCase("Pending")){
                                UpdateTemplateV2(null,str_updated_at);
                            } else if(data.has("_id")){
                                    UpdateUI(data);
                            }else{
                                UpdateUI_V1(data);
                            }
                        } else if (str_status.equalsIgnoreCase("error")) {
                            str_error = data.optString("error_type");
                            UpdateTemplateV2(str_error,str_updated_at);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 400) {
                    String str_error = "", str_status = "";
                    if (!response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            str_status = jsonObject.getString("status");
                            if (jsonObject.has("error_type")) {
                                str_error = jsonObject.getString("error_type");
                            } else {
                                str_error = jsonObject.getString("error");
                            }
                            if (str_status.equalsIgnoreCase("error")) {
                                UpdateTemplateV2(str_error,null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if ((pd != null) && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                Log.d("RetroFit_Response", "Failed: " + throwable.getMessage());
                // On network failure the message is only logged and the spinner closed; no action
                // listeners are attached, so the buttons stay inactive.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Fills the screen from a record in the layout without "_id", whose keys are "name", "Lat",
     * "longi", "mobile_network" and "timev". The name shown is the server name unless it is
     * "Unknown", then the Intent name, then "UnSaved Number"; an absent name gives "", which is
     * not "Unknown" and so is shown as is.
     */
    private void UpdateUI_V1(JSONObject data){
        if (data != null) {
            try {
                _name = data.optString("name", "");
                _lattitude = data.optDouble("Lat", 0);
                _longitude = data.optDouble("longi", 0);
                _network = data.optString("mobile_network", "");
                // org.json's optString returns the text "null" for a JSON null, so that string is
                // treated like a missing network.
                if ((_network.equalsIgnoreCase("null")) || (_network.equalsIgnoreCase("UnKnown Network"))) {
                    _network = "Unknown Network";
                }
                _update_time = data.optString("timev", "");
                if (_update_time.equalsIgnoreCase("null") || _update_time.equalsIgnoreCase("UnKnown")) {
                    _update_time = "Last Seen not available.";
                }
                if (!_name.equalsIgnoreCase("Unknown")) {
                    callername.setText(_name);
                } else if ((CallerName != null) && _name.equalsIgnoreCase("Unknown")) {
                    callername.setText(CallerName);
                } else {
                    callername.setText("UnSaved Number");
                }
                callernumber.setText(PhoneNumber.trim());
                callernetwork.setText(_network);
                // Each action view gets the raw Intent number as its tag, and onClick reads it
                // back when dialling.
                callercall.setTag(PhoneNumber);
                callerLocate.setTag(PhoneNumber);
                calleradd.setTag(PhoneNumber);
                callershare.setTag(PhoneNumber);
                callercall.setOnClickListener(this);
                callerLocate.setOnClickListener(this);
                calleradd.setOnClickListener(this);
                callershare.setOnClickListener(this);
                // The coordinates are compared exactly, so only 0.0/0.0 or 0.1/0.1 mean privacy; a
                // value such as 0.1000001 is treated as a real position.
                if ((_lattitude == 0.1) && (_longitude == 0.1) || (_lattitude == 0.0) && (_longitude == 0.0) || (_longitude == 0.0) && (_lattitude == 0.0)) {
                    callerlocation.setText(" User Has Enabled Privacy");
                    callerInvite.setText("Notify");
                } else {
                    // For a real position the locate button is shown, the invite button hidden,
                    // the UTC time converted to local time, and the address resolved with the
                    // Geocoder.
                    callerLocate.setVisibility(View.VISIBLE);
                    calleradd.setVisibility(View.GONE);
                    callerlastseen.setText(TrackingAppUtils.getLocalTimeFromUTCZone(_update_time));
                    String nAddress = getAddress(_lattitude, _longitude);
                    callerlocation.setText("" + nAddress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the request and location panels for pending or failed lookups and wires the call, add
     * and share actions; the locate action gets no tag or listener on this path.
     * "duplicate_request", "no record" and any error containing "Not Intrested" each get their own
     * text, other error strings leave the request text as it was, and a null error means a new
     * request was sent.
     */
    private void UpdateTemplateV2(String error,String  str_updated_at){
        view_location.setVisibility(View.VISIBLE);
        mRequestView.setVisibility(View.VISIBLE);
        callernumber.setText(PhoneNumber.trim());
        callercall.setTag(PhoneNumber);
        calleradd.setTag(PhoneNumber);
        callershare.setTag(PhoneNumber);
        callercall.setOnClickListener(this);
        calleradd.setOnClickListener(this);
        callershare.setOnClickListener(this);
        if(error!=null){
            if(error.equalsIgnoreCase("duplicate_request")){
                requestTextView.setText("Request Already Sent! Waiting for User permission");
            }else if(error.equalsIgnoreCase("no record")){
                callername.setText(CallerName);
                requestTextView.setVisibility(View.VISIBLE);
                _network = "Unknown Network";
            }else if(error.contains("Not Intrested")){
                _network = "Unknown Network";
                callernetwork.setText("Unknown Network");
                callerInvite.setText("Notify");
                callername.setText(CallerName);
                callerlocation.setText("Can't get Location this time.");
                requestTextView.setText("User Has Enabled Privacy");
                Toast.makeText(getApplicationContext(),"jalj"+callerlocation.getText(),Toast.LENGTH_SHORT).show();
            }
        }else{
            requestTextView.setText("Request  Sent! We will notify you once user Accept");
        }
            // The last-seen time is set only when a time was passed; the 400 path always passes
            // null.
            if(str_updated_at!=null){
                callerlastseen.setText(TrackingAppUtils.getLocalTimeFromUTCZone(str_updated_at));
            }


    }
    /**
     * Fills the screen from a record that has "_id", using "caller_name", "lattitude",
     * "longitude", "network" and "update_time". "message" and "status" are read with getString, so
     * a record missing either throws before any field or view is touched, and the catch below only
     * prints it.
     */
    private void UpdateUI( JSONObject dataObject){

        if (dataObject != null) {
            try {
                String str_notification_status = dataObject.getString("message");
                String str_data_status = dataObject.getString("status");
                _name = dataObject.optString("caller_name", "");
                _lattitude = dataObject.optDouble("lattitude", 0);
                _longitude = dataObject.optDouble("longitude", 0);
                _network = dataObject.optString("network", "");
                if ((_network.equalsIgnoreCase("null")) || (_network.equalsIgnoreCase("UnKnown Network"))) {
                    _network = "Unknown Network";
                }
                _update_time = dataObject.optString("update_time", "");
                if (_update_time.equalsIgnoreCase("null") || _update_time.equalsIgnoreCase("UnKnown")) {
                    _update_time = "Last Seen not available.";
                }
                if (!_name.equalsIgnoreCase("Unknown")) {
                    callername.setText(_name);
                } else if ((CallerName != null) && _name.equalsIgnoreCase("Unknown")) {
                    callername.setText(CallerName);
                }else {
                    callername.setText("UnSaved Number");
                }
                callernumber.setText(PhoneNumber.trim());
                callernetwork.setText(_network);
                callercall.setTag(PhoneNumber);
                callerLocate.setTag(PhoneNumber);
                calleradd.setTag(PhoneNumber);
                callershare.setTag(PhoneNumber);
                callercall.setOnClickListener(this);
                callerLocate.setOnClickListener(this);
                calleradd.setOnClickListener(this);
                callershare.setOnClickListener(this);
                // Status 2 means the location is available: a 0.0/0.0 or 0.1/0.1 pair still shows
                // the privacy text, while any other pair shows the address and last-seen time.
                if (Integer.parseInt(str_data_status) == 2) {
                    if ((_lattitude == 0.1) && (_longitude == 0.1) || (_lattitude == 0.0) && (_longitude == 0.0) || (_longitude == 0.0) && (_lattitude == 0.0)) {
                        callerlocation.setText(" User Has Enabled Privacy");
                    } else {
                        calleradd.setVisibility(View.GONE);
                        callerLocate.setVisibility(View.VISIBLE);
                        callerlastseen.setText(TrackingAppUtils.getLocalTimeFromUTCZone(_update_time));
                        String nAddress = getAddress(_lattitude, _longitude);
                        callerlocation.setText("" + nAddress);

                    }
                } else {
                    // For other statuses only a 0.0/0.0 pair changes the location text, to an
                    // invite message; other coordinates leave it untouched.
                    if ((_lattitude == 0.0) && (_longitude == 0.0) || (_longitude == 0.0) && (_lattitude == 0.0)) {
                        callerlocation.setText("Sorry! User Not Available Right Now.\nPlease Invite");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves coordinates to the first address line of at most one Geocoder result, trimming the
     * trailing newline. If the lookup throws IOException or finds nothing, the earlier strAddress
     * is returned when one exists, otherwise "Something Went Wrong".
     */
    private String getAddress(double latitude, double longitude) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder();
                strReturnedAddress.append(returnedAddress.getAddressLine(0) + "\n");
                strAddress = strReturnedAddress.toString();
            }
        } catch (IOException e) {
        }
        if (strAddress != null) {
            return strAddress.trim();
        } else {
            return "Something Went Wrong";
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, returning to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            PhoneNumberDetails.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /*********************************************************************************
     ******* Call, locate, invite and share button clicks *******
     ********************************************************************************/
    @Override
    public void onClick(View v) {
        // Without CALL_PHONE the permission is requested and the dial happens in
        // onRequestPermissionsResult; with it, the dialer opens with the number from the view's
        // tag.
        if (v.getId() == R.id.NameDetails_Call) {
            if (ActivityCompat.checkSelfPermission(PhoneNumberDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                CheckPermisiion();
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
                } catch (Exception e) {
                }
            }
        }
        // Opens the map with the coordinates currently in the fields; this listener is attached
        // only by UpdateUI and UpdateUI_V1.
        if (v.getId() == R.id.NameDetails_locate_layout) {
            Intent intent = new Intent(PhoneNumberDetails.this, MapLocator.class);
            intent.putExtra("map_latitude", _lattitude);
            intent.putExtra("map_longitude", _longitude);
            startActivity(intent);
        }
        // The add action sends an invite text recommending the app, with a store link built from
        // this app's package name.
        if (v.getId() == R.id.NameDetails_add) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "True Location Caller ID");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey I Found This app very usefull to track Any Number.\nLet me recommend you this application.\n" + "https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Link"));
        }
        // The share action sends the app title and store link through the system chooser.
        if (v.getId() == R.id.NameDetails_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String dataToShare = "True Location Caller ID" + "\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName();
            shareIntent.setType("text/*");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "True Location Caller ID");
            shareIntent.putExtra(Intent.EXTRA_TEXT, dataToShare);
            startActivity(Intent.createChooser(shareIntent, "share"));
        }
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is non-cancelable, back has to dismiss it explicitly before
        // finishing.
        if ((pd != null) && pd.isShowing()) {
            pd.dismiss();
        }
        finish();
    }

    /**
     * The user's answer arrives in onRequestPermissionsResult under REQUEST_PHONE_CALL.
     */
    private void CheckPermisiion() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here.
        if (requestCode != REQUEST_PHONE_CALL) {
            return;
        }
        // An empty result array, which the platform delivers when the request is interrupted, is
        // treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PhoneNumber)));
        } else {
            Toast.makeText(this, R.string.perm_denied, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Replaces the locale in the resources configuration; only resources loaded after this call
     * use it, which is why onCreate calls it before inflating the layout.
     */
    private void ChangeLanguage(String lang_code) {
        myLocale = new Locale(lang_code);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

}
