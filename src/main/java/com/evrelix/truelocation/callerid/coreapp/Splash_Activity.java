/*
 * Shows the splash screen, sets up Firebase Analytics and Remote Config, and starts the Mobile Ads
 * SDK, then decides how to leave for Permissions_Activity. When a "sub_details" preference string
 * is stored, it waits five seconds. Otherwise it loads a full-screen interstitial, shows it as
 * soon as it loads, and moves on when the ad is dismissed, fails to show or fails to load. Along
 * the way it logs analytics events for the request, load, impression, paid value and failure.
 * Separately, a Remote Config fetch refreshes the ads_display_splash flag, and each resume may
 * write a location preference.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.Constant;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;

import java.util.Map;

public class Splash_Activity extends AppCompatActivity {
    /**
     * Starts true and is overwritten by displayWelcomeMessage once the Remote Config fetch
     * completes, whether or not that fetch succeeded.
     */
    boolean ads_display_splash = true;
    /**
     * Remote Config key whose boolean value is read into ads_display_splash.
     */
    private static final String admob_interstitial_splash = "admob_interstitial_splash";
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private FrameLayout adContainerView;
    private TextView welcomeText;
    private boolean displayAD;
    /**
     * Holds the stored "sub_details" string, or null when nothing is stored; onCreate picks the
     * navigation path from this.
     */
    private String purchase;
    String mInfiniteSku = "";
    private InterstitialAd interstitialAd;
    private ImageView mLogo;
    private TextView loading;
    /**
     * Written with its full name because the imported com.facebook.ads.InterstitialAd already
     * takes the simple name InterstitialAd in this file.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    private AdView adView_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so the splash
        // layout can draw under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash);
        FirebaseApp.initializeApp(Splash_Activity.this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Splash_Activity.this);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The 3600-second minimum interval applies to default fetches; fetchRemoteTitle passes 0,
        // so its own fetch is not held back by it.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults provide the values that getBoolean returns until a fetched config has
        // been activated.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemoteTitle();
        // Initialization runs asynchronously, and this listener only logs each adapter's
        // description and latency; the interstitial load in setAds does not wait for it.
        MobileAds.initialize(Splash_Activity.this, new OnInitializationCompleteListener() {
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
        adContainerView = findViewById(R.id.adaptive_banner);
        PreferencesUtils preferencesUtils = new PreferencesUtils(this);
        // Any non-null stored value, including an empty string, counts as present here.
        purchase = preferencesUtils.retrieveString("sub_details", null);

        if (purchase != null) {
            displayAD = true;
        } else {
            displayAD = false;
        }

        // A stored subscription skips the interstitial and continues after a fixed delay
        if (displayAD) {
            // The no-argument Handler binds to the current thread's looper, which is the main
            // thread in onCreate, so the navigation runs on the UI thread after 5000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                    finish();
                }
            }, 5000);
        } else {
            setAds();

        }

        KenBurnsView mKenBurns = findViewById(R.id.image);
        mLogo = findViewById(R.id.logo);
        loading = findViewById(R.id.load);


        animation2();

    }

    /**
     * Logs an ad-request event, then loads an interstitial. The callbacks below are what start
     * Permissions_Activity on this path, so every outcome needs to navigate.
     */
    private void setAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AD_REQUEST");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPLASH_ADREQUEST");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial AD Request");

        mFirebaseAnalytics.logEvent("SPLASH_ADREQUESTED", bundle);

        com.google.android.gms.ads.interstitial.InterstitialAd.load(Splash_Activity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                // The ad is shown immediately on load, so how long the splash stays up depends on
                // load time plus how long the user keeps the ad open.
                mInterstitialAd.show(Splash_Activity.this);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        super.onAdDismissedFullScreenContent();
                        // Finishing after startActivity removes the splash from the back stack, so
                        // pressing back from the next screen does not return here.
                        startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                        finish();
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AD_ONE");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPLASH_AD_IMPRESSION");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS");

                        mFirebaseAnalytics.logEvent("SPLASHSCREEN_AD_RENDERED", bundle);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Clears the shared Constant flag so other code reading it sees that no
                        // splash ad is available.
                        Constant.isSplashAdLoaded = false;
                        startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                        finish();


                    }
                });
                {
                    // These locals are captured by the anonymous paid-event listener, so each is
                    // assigned once, making it effectively final as Java requires.
                    String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                    String mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();

                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            Bundle params = new Bundle();
                            // The value is in micros of the currency unit; for example, 1500
                            // micros means 0.0015 of the currency given by getCurrencyCode.
                            params.putLong("valuemicros", adValue.getValueMicros());
                            params.putString(FirebaseAnalytics.Param.CURRENCY, adValue.getCurrencyCode());
                            params.putInt("precision", adValue.getPrecisionType());
                            params.putString("adunitid", adUnitId);
                            params.putString("network", mediationAdapterClassName);
                            mFirebaseAnalytics.logEvent("paid_ad_impression", params);
                        }
                    });
                }
                mInterstitialAd = interstitialAd;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AD_Load");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPLASH_ADLOAD");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADLOADED");


                mFirebaseAnalytics.logEvent("SPLASH_ADLOADED", bundle);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On load failure the error code becomes part of the event name, so code 3 logs
                // "SPLASH_AD_FAILED_3" and each code is counted as a separate event.
                Constant.isSplashAdLoaded = false;
                String error = Integer.toString(loadAdError.getCode());
                mInterstitialAd = null;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AD_FAILED");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPLASH_AD_FAILED");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS Failed");
                mFirebaseAnalytics.logEvent("SPLASH_AD_FAILED_" + error, bundle);
                // Navigation still happens on failure, so the user is not left on the splash
                // screen.
                startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                finish();

            }

        });
    }

    /**
     * One Animation instance drives both the logo and the loading text, so the two views slide in
     * together with the same timing.
     */
    private void animation2() {
        // Alpha is forced to fully opaque before animating, so the logo is visible even if the
        // layout starts it transparent.
        mLogo.setAlpha(1f);
        Animation animSlideUp = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        mLogo.startAnimation(animSlideUp);
        loading.startAnimation(animSlideUp);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Defaults to true, so when "permission_save" has never been stored, location_preference
        // is still set to 1; this runs on every resume, not only the first.
        boolean status = new PreferencesUtils(this).retrieveBoolean("permission_save", true);

        if (status) {
            new PreferencesUtils(this).storeInt("location_preference", 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void fetchRemoteTitle() {
        // A minimum fetch age of 0 makes this call go to the server instead of reusing a cached
        // config.
        firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation only happens on success, but displayWelcomeMessage runs either
                    // way and then reads either the activated values or the XML defaults.
                    firebaseRemoteConfig.activate();
                }
                displayWelcomeMessage();
            }
        });
    }

    private void displayWelcomeMessage() {
        ads_display_splash = firebaseRemoteConfig.getBoolean(admob_interstitial_splash);
    }


    /**
     * Builds a new banner each time and clears the container first, so repeated calls replace the
     * old banner instead of stacking views.
     */
    private void loadBanner() {
        adView_banner = new AdView(this);

        adView_banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainerView.removeAllViews();
        adContainerView.addView(adView_banner);
        AdRequest adRequest =
                new AdRequest.Builder().build();
        // The size is set before loadAd because an AdView needs its size and ad unit in place when
        // the request is made.
        AdSize adSize = getAdSize();
        adView_banner.setAdSize(adSize);
        adView_banner.loadAd(adRequest);


    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width; for example, 1080 px at density 2.75 gives
        // 392.7, which the int cast truncates to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
