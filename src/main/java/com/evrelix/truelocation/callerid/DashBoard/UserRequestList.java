/*
 * Shows the tracking requests for the stored user and lets them accept or decline each one.
 * onCreate applies the saved language, sets up the toolbar, loads a banner ad only when no
 * subscription detail is stored, and binds the RecyclerView to mRequestList before CallService
 * loads it. Accept or decline taps from the adapter go through requestListner to
 * CallTrackUpdateService. When the server replies "success", that method calls CallService again,
 * so the list reloads from the server. Both network calls share the pd field, and each call
 * replaces it with a new dialog. Back and up navigation both open HomeScreenNew and finish this
 * screen.
 */
package com.evrelix.truelocation.callerid.DashBoard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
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
import com.evrelix.truelocation.callerid.Utils.RequestListInterface;
import com.evrelix.truelocation.callerid.Utils.Requests;
import com.evrelix.truelocation.callerid.adapter.RequestsListAdapter;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRequestList extends AppCompatActivity {
    private final static String TAG = "RequestList";
    private Toolbar toolbar;
    /**
     * The adapter holds this same list object. CallService clears and refills it in place, then
     * notifies the adapter, so the field must not be given a new list.
     */
    private ArrayList<Requests> mRequestList;
    private RequestsListAdapter adapter;
    private RecyclerView mRequestView;
    private TextView mNorequest;
    private ProgressDialog pd;
    /**
     * Read in onCreate from the id that sign-in stored. It is null if no id was stored, and it is
     * passed unchanged to both requests.
     */
    private String rUserID;
    private FrameLayout adContainerView;
    private AdView adView_banner;
    private String purchase;
    /**
     * True when a "sub_details" preference exists. The banner is loaded only while this is false.
     */
    private boolean displayAD;
    private NativeAdsManager fbNativeadManager;
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private Locale myLocale;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Accept and decline take the same path; only the newStatus chosen by the adapter differs. The
     * position argument is not used.
     */
    private RequestListInterface requestListner = new RequestListInterface() {
        @Override
        public void OnRequestItemAcceptClickListner(int position, String requestID, String newStatus) {
            CallTrackUpdateService(rUserID, requestID, newStatus);
        }

        @Override
        public void OnRequestItemDeclineClickListner(int position, String requestID, String newStatus) {
            CallTrackUpdateService(rUserID, requestID, newStatus);
        }
    };

    /**
     * Sends the new status for one request. A 200 reply must be a JSON object with a "status" key,
     * and only "success" (case ignored) starts a reload. Any other reply just closes the spinner
     * and leaves the list as it is.
     */
    private void CallTrackUpdateService(String rUserID, String requestID, String newStatus) {
        pd = new ProgressDialog(UserRequestList.this);
        pd.setMessage(getResources().getString(R.string.fetching));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setTitle("Please Wait...");
        if (!pd.isShowing())
            pd.show();
        Call<JsonElement> trackUpdateCall = ApiClient
                .getClient()
                .create(ApiInterface.class).UpdateTrackRequest(rUserID, requestID, newStatus);
        trackUpdateCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("RetroFit_Response", "request" + response.toString());
                if (response.code() == 200) {
                    // The dialog is closed before CallService runs, because CallService puts a new
                    // dialog into pd. After that, this dialog could no longer be reached to close
                    // it.
                    pd.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            CallService(rUserID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (pd.isShowing()) {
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

        // This runs as soon as the call is queued, without waiting for the reply.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferencemanager preferencemanager = new Preferencemanager(this);
        // The language is applied before setContentView, so the layout and toolbar title use the
        // chosen locale.
        ChangeLanguage(preferencemanager.getTagLangCode());
        setContentView(R.layout.activity_user_request_list);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.request_list_new);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setTitleTextAppearance(this, R.style.ToolBarTextStyle);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);

        // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable background = ContextCompat.getDrawable(this, R.drawable.gradient_bg_statusbar);
            getWindow().setStatusBarColor(getDominantColor((background)));
        }

        purchase = (new PreferencesUtils(this))
                .retrieveString("sub_details", null);
        Log.d("PURCHASE", "" + purchase);
        if (purchase != null) {
            displayAD = true;

        } else {
            displayAD = false;
        }
        // The Mobile Ads SDK is initialised whether or not a banner will be shown.
        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.adaptive_banner);
        if (!displayAD) {
            loadBanner();
        }

        mRequestList = new ArrayList<>();
        mRequestView = findViewById(R.id.request_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL
                , false);
        mRequestView.setLayoutManager(layoutManager);
        adapter = new RequestsListAdapter(this, mRequestList, requestListner);
        // setHasFixedSize tells the RecyclerView that content changes do not resize the view
        // itself, so it can skip a layout pass.
        mRequestView.setHasFixedSize(true);
        mRequestView.setAdapter(adapter);

        mNorequest = findViewById(R.id.no_requests);
        // Must be set before CallService, because the request body uses it.
        rUserID = (new PreferencesUtils(this)).retrieveString("TN_app_user_id", null);
        CallService(rUserID);
    }

    /**
     * Returns the tool_bar2 colour resource and does not read the drawable it is given.
     */
    private int getDominantColor(Drawable background) {
        return ContextCompat.getColor(UserRequestList.this,R.color.tool_bar2);
    }

    /**
     * Builds a new AdView, puts it in the container after clearing it so repeated calls do not
     * stack banners, and sizes it with getAdSize. Once an ad has loaded, each paid impression is
     * logged to Firebase Analytics as "paid_ad_impression". The event carries the value in micros,
     * the currency, the precision type, the unit id and the mediation adapter name.
     */
    private void loadBanner() {
        // Create a new ad view.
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
                // The adapter name is read once, when the ad loads, and reused in every paid event
                // that follows.
                String adapterName = adView_banner.getResponseInfo().getMediationAdapterClassName();
                adView_banner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Bundle params = new Bundle();
                        // The value is in micros of the currency unit, so 1500 means 0.0015 units.
                        params.putLong("valuemicros", adValue.getValueMicros());
                        params.putString("currency", adValue.getCurrencyCode());
                        params.putInt("precision", adValue.getPrecisionType());
                        params.putString("adunitid", "ca-app-pub-0000000000000000/0000000000");
                        params.putString("network", adapterName);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", params);
                    }
                });
            }
        });
        // Start loading the ad in the background.
        adView_banner.loadAd(adRequest);
    }

    // Uses the full screen width in dp as the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the width from pixels to dp, dropping any fraction. For example, 1080 px at
        // density 2.625 gives 411.43, which becomes 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get the adaptive ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation starts a new HomeScreenNew and finishes this screen, then still falls
        // through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, HomeScreenNew.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the user's requests and refills the list. A 200 reply must be a top-level JSON array
     * of objects with "_id", "b_user_id", "a_user_mobile", "a_user_id", "status", "message",
     * "updated_at" and "created_at". On a JSONException, the rest of the loop, the adapter
     * notification and the empty-label update are all skipped. Other status codes and failures
     * only close the spinner.
     */
    private void CallService(String rUserID) {
        pd = new ProgressDialog(UserRequestList.this);
        pd.setMessage(getResources().getString(R.string.fetching));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setTitle("Please Wait...");
        if (!pd.isShowing())
            pd.show();
        Call<JsonElement> trackRequestList = ApiClient
                .getClient()
                .create(ApiInterface.class).getTrackRequestList(rUserID);
        trackRequestList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d("RetroFit_Response", "YYYYYY" + String.valueOf(response.body()));
                if (response.code() == 200) {
                    // The list is cleared first, so a reload after accept or decline replaces the
                    // old entries instead of adding to them.
                    mRequestList.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String requestID = object.getString("_id");
                            String b_user_id = object.getString("b_user_id");
                            String a_user_mobile = object.getString("a_user_mobile");
                            String a_user_id = object.getString("a_user_id");
                            String status = object.getString("status");
                            String request_message = object.getString("message");
                            String updated_time = object.getString("updated_at");
                            // The value is not kept, but a missing "created_at" still throws and
                            // ends parsing.
                            object.getString("created_at");
                            Requests request = new Requests();
                            request.setNumber(a_user_mobile);
                            request.setRequestUserID(a_user_id);
                            request.setRequestID(requestID);
                            request.setUserID(b_user_id);
                            request.setMessage(request_message);
                            // The time shown comes from "updated_at", so it reflects the last
                            // change of status rather than when the request was created.
                            request.setTime(updated_time);
                            request.setStatus(status);
                            mRequestList.add(request);
                        }
                        adapter.notifyDataSetChanged();
                        // The "no requests" label is shown only when a reply parsed cleanly into
                        // zero entries.
                        if (mRequestList.size() > 0) {
                            mNorequest.setVisibility(View.GONE);
                        } else {
                            mNorequest.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The spinner is closed for every status code, including replies that were not
                // parsed.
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

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, HomeScreenNew.class);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the locale on this activity's resources. Only resources loaded after the call use
     * it, which is why onCreate calls it before inflating the layout.
     */
    private void ChangeLanguage(String locale) {
        myLocale = new Locale(locale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
}
