/*
 * Runs the app's home dashboard. onCreate applies the stored language, reads the saved purchase
 * and user data, and wires each tile to its screen. Without saved purchase details, it also loads
 * native ads into the page and the exit dialog and routes tile taps through an alternating
 * interstitial gate. Positions arrive as string broadcasts from LocationServiceNew and as the
 * "lat"/"lon" strings kept in preferences; they feed reverse geocoding for the location label, the
 * SOS dialog text and the SOS SMS. onResume checks connectivity and GPS, then listens to or starts
 * the location service according to the stored location_preference. onPause, onStop and onDestroy
 * undo those registrations in part.
 */
package com.evrelix.truelocation.callerid.DashBoard

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.SmsManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.JsonElement
import com.evrelix.truelocation.callerid.DashBoard.PhoneContacts.PhoneContacts
import com.evrelix.truelocation.callerid.DashBoard.SOS.SOSActivity
import com.evrelix.truelocation.callerid.R
import com.evrelix.truelocation.callerid.Utils.Constant
import com.evrelix.truelocation.callerid.Utils.DialogAlert
import com.evrelix.truelocation.callerid.Utils.Preferencemanager
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils
import com.evrelix.truelocation.callerid.apis.ApiClient
import com.evrelix.truelocation.callerid.apis.ApiInterface
import com.evrelix.truelocation.callerid.apis.CheckConnection
import com.evrelix.truelocation.callerid.coreapp.IAPSubscription
import com.evrelix.truelocation.callerid.coreapp.LocateOnMap
import com.evrelix.truelocation.callerid.coreapp.SearchNumber
import com.evrelix.truelocation.callerid.services.LocationServiceNew

import java.io.IOException
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The dashboard activity. SetTextI18n is suppressed because labels such as the greeting and
 * "Fetching.." are built by string concatenation in code rather than from resources.
 */
@SuppressLint("SetTextI18n")
class HomeScreenNew : Activity() {
    /**
     * Alias for this activity, captured at construction. It serves as the Context for dialogs,
     * preferences and notifications, and onBackPressed casts it back to Activity.
     */
    private val context: Context = this
    private val TAG = javaClass.simpleName
    private var mAdView: AdView? = null
    private val TAG_FB = "HomeActivity"
    private var firebaseRemoteConfig: FirebaseRemoteConfig? = null
    var count = 0
    /**
     * Reset to false whenever the SOS dialog opens and set to true when the user presses Send or
     * Cancel. The six-second auto-send and the SMS permission result both check it, so a manual
     * send or a cancel stops the timer path from sending again.
     */
    var sendNow = false
    /**
     * Written by GetAddressTask on its worker thread with the first address line. It stays empty
     * until that task succeeds, so an SOS dialog opened earlier shows no address.
     */
    var addressForDialog = ""

    private var isInternetPresent = false
    private var isGPSEnable = false
    private var checkConnection: CheckConnection? = null
    /**
     * Read once in onCreate from the "device firebase token" preference with a null default, and
     * passed unchanged to every server location update.
     */
    private var device_firebase_token: String? = null
    var dialogBuilder: AlertDialog.Builder? = null
    /**
     * Assigned only in showAlertDialog. Both the SOS timer and the SMS permission result dismiss
     * it, so either path needs the SOS dialog to have been shown first in this activity instance.
     */
    lateinit var alertDialog: AlertDialog
    /**
     * Non-cancelable loading overlay shown while an interstitial request is in flight. A new
     * Dialog replaces it on every gated tile tap.
     */
    var ad: Dialog? = null
    var mInterstitialAd: InterstitialAd? = null
    private var dialog: Dialog? = null
    private var user_id: String? = null
    /**
     * Default true. displayWelcomeMessage overwrites this flag and the five below it with booleans
     * read from remote config once the fetch in fetchRemoteTitle completes.
     */
    var ads_display = true
    var ads_display_locate = true
    var ads_display_contacts = true
    var ads_display_settings = true
    var ads_display_UserRequestList = true
    var ads_display_tryapps = true
    /**
     * Request code that onRequestPermissionsResult matches to resume the SOS send after the user
     * grants SEND_SMS.
     */
    val SMS_PERMISSION_CODE = 101
    lateinit var settings: ImageView
    lateinit var premium: ImageView
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Stored location_preference, read in onResume. 0 skips all location work. 1 or 2 start the
     * service when it isn't running. 2 also pushes each geocoded position to the server and stops
     * the service in onStop. 0 or 3 give the "select option" text in getAddress.
     */
    private var location_update = 0
    private var clickIntent: PendingIntent? = null
    /**
     * Receives position broadcasts for LocationServiceNew.str_receiver. onCreate registers it on
     * the context, and onResume also registers it with LocalBroadcastManager while the service
     * runs. The extras are read under the keys "latutide" and "longitude", so the sender must use
     * the same spelling.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A value such as "37.42" parses to 37.42. A missing extra throws from !!, and a
            // non-numeric one throws NumberFormatException inside onReceive.
            latitude = intent.getStringExtra("latutide")!!.toDouble()
            longitude = intent.getStringExtra("longitude")!!.toDouble()
            // Handler() binds to the looper of the thread running onReceive. After 2000 ms it runs
            // a DelayedLocationUpdate built from this activity.
            Handler().postDelayed(DelayedLocationUpdate(this@HomeScreenNew), 2000)
        }
    }
    private var adView_banner: AdView? = null
    private var adContainerView: FrameLayout? = null
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Title and message from the last BROADCAST_NOTIFICATION intent, passed straight on to
     * TriggerNotification.
     */
    private var message: String? = null
    private var title: String? = null
    /**
     * Becomes true once TriggerNotification posts. The server-update callback only notifies while
     * this is false, so successful uploads produce one notification until onCreate or onDestroy
     * clears it.
     */
    private var notify = false
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Last geocoded "subLocality\nlocality" text. It persists between getAddress calls, so a
     * failed or skipped geocode reuses the previous value.
     */
    private var strAddress: String? = null
    lateinit var number_search: LinearLayout
    lateinit var locate_map: LinearLayout
    lateinit var request_list: LinearLayout
    lateinit var find_device: LinearLayout
    lateinit var phone_contacts: LinearLayout
    lateinit var sos_alerts: LinearLayout
    /**
     * Recipients for MultipleSMS. sendSMSsetup clears and refills it with the three saved numbers,
     * spaces removed, before every send.
     */
    var MobNumber = ArrayList<String>()
    lateinit var iap: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The language must be applied before setContentView so that the layout and its strings
        // inflate with the chosen locale's resources.
        val langCode: String = Preferencemanager(this).getTagLangCode()
        ChangeLanguage(langCode)
        setContentView(R.layout.activity_new_home)
        // Requests dark status-bar icons so they stay readable over the light dashboard
        // background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Initialises the Mobile Ads SDK before any native or interstitial request below is
        // issued.
        MobileAds.initialize(applicationContext)
        // The SOS settings ("three_numbers" and "number1" to "number3") are read from this private
        // preferences file.
        sharedPreferences = getSharedPreferences("app_prefs", MODE_PRIVATE)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Home_Activity")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Home_Activity")
        // Each tile logs its own event with a fixed VALUE: 1 for this screen view, and 1 to 6 for
        // the tiles. SOS and the IAP tile both use 6, and Settings and Premium both use 5.
        bundle.putLong(FirebaseAnalytics.Param.VALUE, 1)
        mFirebaseAnalytics!!.logEvent("Home_Screen", bundle)
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Cached values count as fresh for an hour. The fetch(0) call in fetchRemoteTitle asks for
        // values no older than zero seconds, so that first fetch ignores this interval.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600) // Set your desired interval (in seconds)
            .build()
        firebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        // The XML defaults answer getBoolean whenever no fetched values have been activated,
        // including when the fetch fails.
        firebaseRemoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
        fetchRemoteTitle()
        user_id = PreferencesUtils(context).retrieveString("TN_app_user_id", "")
        // A null default means no stored subscription details. For example, a fresh install has no
        // "sub_details", so purchase is null and displayAD becomes false, which enables ads and
        // the tile gate.
        purchase = PreferencesUtils(context).retrieveString("sub_details", null)
        Log.d("PURCHASE", "" + purchase)
        // True when purchase details exist. Despite its name, true here means ads are skipped and
        // tiles open their screens directly.
        displayAD = purchase != null
        adContainerView = findViewById(R.id.adaptive_banner)
        // The exit dialog is built once here and shown by onBackPressed. Its native ad is filled
        // later by refreshAd_exit, which looks up a placeholder inside it.
        val dialog_exit = LayoutInflater.from(context).inflate(R.layout.exit_dialog, null)
        main_dialog = Dialog(context, R.style.Theme_Dialog)
        main_dialog!!.setContentView(dialog_exit)
        val yes_exit = main_dialog!!.findViewById<CardView>(R.id.yes)
        val no_exit = main_dialog!!.findViewById<CardView>(R.id.no)
        yes_exit.setOnClickListener(View.OnClickListener {
            // finishAffinity closes this activity and every activity below it in the same task.
            finishAffinity()
        })
        no_exit.setOnClickListener(View.OnClickListener { main_dialog!!.dismiss() })
        number_search = findViewById(R.id.home_number_track)
        locate_map = findViewById(R.id.home_location_track)
        phone_contacts = findViewById(R.id.home_profile)
        request_list = findViewById(R.id.home_equest_list)
        sos_alerts = findViewById(R.id.home_sos_new)
        settings = findViewById(R.id.home_settings)
        premium = findViewById(R.id.premium)
        name = findViewById(R.id.txt_name)
        loc = findViewById(R.id.txt_location)
        iap = findViewById(R.id.iap_screen)

        // For purchasers the IAP tile is hidden with INVISIBLE, which keeps its layout space. For
        // others, both native ad loads start, and refreshAd_exit relies on main_dialog having been
        // created above.
        if (displayAD) {
            runOnUiThread { iap.setVisibility(View.INVISIBLE) }
        } else {
            AdmobNative()
            refreshAd_exit(main_dialog!!)
        }
        isInternetPresent = isConnectingToInternet
        device_firebase_token =
            PreferencesUtils(context).retrieveString("device firebase token", null)
        val name1 = PreferencesUtils(context).retrieveString("TN_app_user_name", "")
        // An empty stored name still yields "Hello " with a trailing space.
        name.setText("Hello $name1")
        notify = false
        // onResume dereferences this with !!, which works because onCreate always runs before the
        // first onResume.
        checkConnection = CheckConnection(applicationContext)

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app. onDestroy
        // removes this registration.
        ContextCompat.registerReceiver(
            this@HomeScreenNew,
            broadcastReceiver,
            IntentFilter(LocationServiceNew.str_receiver),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Tile gate, repeated in the next four listeners. addcount lives in the companion object,
        // so every tile shares one counter. Without a loaded splash ad, odd counts show the
        // interstitial; with one, even counts do. For example, with a splash ad and a counter at
        // 0, the first tap makes it 1 and opens SearchNumber directly, and the second makes it 2
        // and starts an ad load.
        number_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle1 = Bundle()
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Number Search")
                bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Home_Activity_Number_Search")
                bundle1.putLong(FirebaseAnalytics.Param.VALUE, 1)
                mFirebaseAnalytics!!.logEvent("Home_Activity_Number_Search", bundle1)
                // Purchasers skip the counter entirely, so their taps never change addcount.
                if (displayAD) {
                    startActivity(Intent(applicationContext, SearchNumber::class.java))
                } else {
                    if (!Constant.isSplashAdLoaded) {
                        // The increment happens before the parity test, so a fresh counter of 0
                        // becomes 1 and this branch shows the ad on the first tap.
                        addcount++
                        if (addcount % 2 == 1) {
                            // The dialog is shown first and only then made non-cancelable. The
                            // user can't dismiss it while the request runs; only the code holding
                            // ad can close it.
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            // On this branch the handler does not start SearchNumber itself. It
                            // hands the load result to NumberSearchAdCallback1, constructed with
                            // this activity.
                            InterstitialAd.load(
                                this@HomeScreenNew, "YOUR_INTERSTITIAL_AD_UNIT_ID_1",
                                adRequest, NumberSearchAdCallback1(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, SearchNumber::class.java))
                        }

                    } else {
                        // Same increment, but the parity test below is inverted, so after a splash
                        // ad the first tap skips the interstitial.
                        addcount++
                        if (addcount % 2 == 0) {
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew,
                                "YOUR_INTERSTITIAL_AD_UNIT_ID_2",
                                adRequest, NumberSearchAdCallback2(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, SearchNumber::class.java))
                        }
                    }
                }
            }
        })
        // Same shared-counter gate for LocateOnMap, with analytics value 2 and
        // LocateMapAdCallback1 or LocateMapAdCallback2 receiving the load result.
        locate_map.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle1 = Bundle()
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Locate On Map")
                bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Home_Activity_LocateOnMap")
                bundle1.putLong(FirebaseAnalytics.Param.VALUE, 2)
                mFirebaseAnalytics!!.logEvent("Home_Activity_LocateOnMap", bundle1)
                if (displayAD) {
                    startActivity(Intent(applicationContext, LocateOnMap::class.java))
                } else {
                    if (!Constant.isSplashAdLoaded) {
                        addcount++
                        if (addcount % 2 == 1) {
                            //  Call Locate on Map Ads
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew, "YOUR_INTERSTITIAL_AD_UNIT_ID_1",
                                adRequest, LocateMapAdCallback1(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, LocateOnMap::class.java))
                        }
                    } else {
                        addcount++
                        if (addcount % 2 == 0) {
                            //  Call Locate on Map Ads
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew,
                                "YOUR_INTERSTITIAL_AD_UNIT_ID_2",
                                adRequest, LocateMapAdCallback2(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, LocateOnMap::class.java))
                        }
                    }
                }
            }
        })
        // Same gate for UserRequestList, analytics value 3. Because the counter is shared, a tap
        // here changes which parity the next tap on any other tile lands on.
        request_list.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle1 = Bundle()
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Request List")
                bundle1.putString(
                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                    "Home_Activity_UserRequestList"
                )
                bundle1.putLong(FirebaseAnalytics.Param.VALUE, 3)
                mFirebaseAnalytics!!.logEvent("Home_Activity_UserRequestList", bundle1)
                if (displayAD) {
                    startActivity(Intent(applicationContext, UserRequestList::class.java))
                } else {
                    if (!Constant.isSplashAdLoaded) {
                        addcount++
                        if (addcount % 2 == 1) {
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew, "YOUR_INTERSTITIAL_AD_UNIT_ID_1",
                                adRequest, RequestListAdCallback1(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, UserRequestList::class.java))
                        }
                    } else {
                        addcount++
                        if (addcount % 2 == 0) {
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew,
                                "YOUR_INTERSTITIAL_AD_UNIT_ID_2",
                                adRequest, RequestListAdCallback2(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, UserRequestList::class.java))
                        }
                    }
                }
            }
        })
        // Same gate for PhoneContacts, analytics value 4, with ContactsAdCallback1 or
        // ContactsAdCallback2.
        phone_contacts.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle1 = Bundle()
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Contacts")
                bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Home_Activity_Contacts")
                bundle1.putLong(FirebaseAnalytics.Param.VALUE, 4)
                mFirebaseAnalytics!!.logEvent("Home_Activity_Contacts", bundle1)
                if (displayAD) {
                    startActivity(Intent(applicationContext, PhoneContacts::class.java))
                } else {
                    if (!Constant.isSplashAdLoaded) {
                        addcount++
                        if (addcount % 2 == 1) {
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew, "YOUR_INTERSTITIAL_AD_UNIT_ID_1",
                                adRequest, ContactsAdCallback1(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, PhoneContacts::class.java))
                        }
                    } else {
                        addcount++
                        if (addcount % 2 == 0) {
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew,
                                "YOUR_INTERSTITIAL_AD_UNIT_ID_2",
                                adRequest, ContactsAdCallback2(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, PhoneContacts::class.java))
                        }
                    }
                }
            }
        })
        // Same gate for SettingsActivity, analytics value 5, with SettingsAdCallback1 or
        // SettingsAdCallback2.
        settings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle1 = Bundle()
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Settings")
                bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "DashBoard_Settings")
                bundle1.putLong(FirebaseAnalytics.Param.VALUE, 5)
                mFirebaseAnalytics!!.logEvent("DashBoard_Settings", bundle1)
                if (displayAD) {
                    startActivity(Intent(applicationContext, SettingsActivity::class.java))
                } else {
                    if (!Constant.isSplashAdLoaded) {
                        addcount++
                        if (addcount % 2 == 1) {
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew, "YOUR_INTERSTITIAL_AD_UNIT_ID_1",
                                adRequest, SettingsAdCallback1(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, SettingsActivity::class.java))
                        }
                    } else {
                        addcount++
                        if (addcount % 2 == 0) {
                            ad = Dialog(this@HomeScreenNew)
                            ad!!.setContentView(R.layout.ad_dialog)
                            ad!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            ad!!.show()
                            ad!!.setCancelable(false)
                            val adRequest = AdRequest.Builder().build()
                            InterstitialAd.load(
                                this@HomeScreenNew,
                                "YOUR_INTERSTITIAL_AD_UNIT_ID_2",
                                adRequest, SettingsAdCallback2(this@HomeScreenNew)
                            )
                        } else {
                            startActivity(Intent(applicationContext, SettingsActivity::class.java))
                        }
                    }
                }
            }
        })
        // SOS tile, never gated by ads. With the three_numbers flag set, it shows the countdown
        // dialog and schedules an automatic send. Otherwise it opens SOSActivity so the numbers
        // can be entered.
        sos_alerts.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                val bundle1 = Bundle()
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "SOS")
                bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Home_Activity_SOS")
                bundle1.putLong(FirebaseAnalytics.Param.VALUE, 6)
                mFirebaseAnalytics!!.logEvent("Home_Activity_SOS", bundle1)
                if (sharedPreferences.getBoolean("three_numbers", false)) {
                    // showAlertDialog resets sendNow to false, so the timer below only sees true
                    // if the user acts within the six seconds.
                    showAlertDialog(R.layout.activity_sos_emergency)
                    // The runnable is posted to the main looper and runs after 6000 ms even if the
                    // dialog has already been closed. The sendNow check then decides whether to
                    // send.
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.postDelayed({
                        try {
                            // Without SEND_SMS, the request goes out and
                            // onRequestPermissionsResult finishes the send on grant, provided
                            // sendNow is still false.
                            if (checkSmsPermission()) {
                                if (!sendNow) {
                                    sendSMSsetup()
                                    // Dismissing only after sendSMSsetup returns means that if it
                                    // throws, the dialog stays up and the toast below appears.
                                    alertDialog.dismiss()
                                } else {
                                    alertDialog.dismiss()
                                }
                            } else {
                                requestSmsPermission()
                            }
                        } catch (e: Exception) {
                            // Catches failures from sendSMSsetup, such as parse errors on stored
                            // coordinates or errors thrown by SmsManager.
                            Toast.makeText(applicationContext, "SOS SMS not sent", Toast.LENGTH_SHORT).show()
                        }
                    }, 6000)
                } else {
                    startActivity(Intent(applicationContext, SOSActivity::class.java))
                }
            }
        })
        //         INAPP PURCHASE MATHODS CALL
        iap.setOnClickListener(object : View.OnClickListener {
            // Subscription tile, shown only to non-purchasers. It opens IAPSubscription without
            // any ad gate.
            override fun onClick(v: View) {
                val bundle1 = Bundle()
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "IAP")
                bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "DashBoard_IAP")
                bundle1.putLong(FirebaseAnalytics.Param.VALUE, 6)
                mFirebaseAnalytics!!.logEvent("DashBoard_IAP", bundle1)
                startActivity(Intent(this@HomeScreenNew, IAPSubscription::class.java))
            }
        })
        // Premium icon, opening the same subscription screen as the IAP tile but logging a
        // separate event.
        premium.setOnClickListener(View.OnClickListener {
            val bundle1 = Bundle()
            bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "Premium")
            bundle1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "DashBoard_Premium")
            bundle1.putLong(FirebaseAnalytics.Param.VALUE, 5)
            mFirebaseAnalytics!!.logEvent("DashBoard_Premium", bundle1)
            startActivity(Intent(this@HomeScreenNew, IAPSubscription::class.java))
        })
        //code for location & address
        if (PreferencesUtils(applicationContext).retrieveString("lat", "").length > 3) {
            // Reached only when the stored "lat" string is longer than three characters; "12.9716"
            // passes, 7 > 3. Both values are parsed here, turned back into strings and parsed
            // again inside GetAddressTask.
            val lat = PreferencesUtils(applicationContext).retrieveString("lat", "").toDouble()
            val lon = PreferencesUtils(applicationContext).retrieveString("lon", "").toDouble()
            // Geocoding runs off the main thread. onPostExecute later replaces the location label
            // with the locality or the fallback text.
            GetAddressTask().execute(lat.toString(), lon.toString())
        } else {
            // Placeholder until a stored position exists; onResume does not change this label.
            loc.text = "Fetching.."
        }
    }

    /**
     * These fields are declared after onCreate, but Kotlin runs property initialisers at
     * construction, so they are already set (or lateinit) when onCreate uses them.
     */
    lateinit var name: TextView
    lateinit var loc: TextView
    private var purchase: String? = null
    private var main_dialog: Dialog? = null
    /**
     * True when stored purchase details exist. It switches off every ad path in this class.
     */
    private var displayAD = false

    /**
     * Only logs when a flow started with UPDATE_REQUEST_CODE ends with a result other than
     * RESULT_OK. Other request codes are ignored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.d("", "Update flow failed! Result code: $resultCode")
            }
        }
    }

    /**
     * True only when SEND_SMS is currently granted. The SOS timer checks it before every automatic
     * send.
     */
    private fun checkSmsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this, Manifest.permission.SEND_SMS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asynchronous. The outcome arrives in onRequestPermissionsResult under SMS_PERMISSION_CODE,
     * where the pending SOS send is completed.
     */
    private fun requestSmsPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.SEND_SMS), SMS_PERMISSION_CODE
        )
    }

    /**
     * Handles two request codes. SMS_PERMISSION_CODE finishes a pending SOS send.
     * PERMISSION_REQUEST_CODE reads three results in the order fine location, coarse location,
     * contacts.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty result array means the request was interrupted, and nothing is sent. A
            // grant after the user already pressed Send or Cancel (sendNow true) is also ignored.
            SMS_PERMISSION_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && !sendNow) {
                sendSMSsetup()
                alertDialog.dismiss()
            }
            // Results are indexed 0 to 2 and taken to match the order in which the permissions
            // were requested.
            PERMISSION_REQUEST_CODE -> if (grantResults.size > 0) {
                val FineLocationAccepted =
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                val CoarseLocationAccepted =
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                val contactspermissionAccepted =
                    grantResults[2] == PackageManager.PERMISSION_GRANTED
                // With all three granted, the user is told to restart rather than having location
                // work begin here.
                if (FineLocationAccepted && CoarseLocationAccepted && contactspermissionAccepted) {
                    Toast.makeText(applicationContext, "Please Restart Application", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Rationale checks exist from API 23. On older versions a denial simply ends
                    // the handler.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // show an alert dialog indicating the importance of permission
                        if (shouldShowRequestPermissionRationale(
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        ) {
                            // After OK, the re-request asks for four permissions, adding SEND_SMS,
                            // under the same request code. Its results come back through this same
                            // branch.
                            showMessageOKCancel(DialogInterface.OnClickListener { dialog, which ->
                                requestPermissions(
                                    arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.SEND_SMS
                                    ),
                                    PERMISSION_REQUEST_CODE
                                )
                            })
                            // Returns once the rationale dialog is queued. With no rationale to
                            // show, the method ends silently.
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancel has a null listener, so it only closes the dialog and no further request is made.
     */
    private fun showMessageOKCancel(okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this).setMessage("Required location permission to continue, Please allow permission to proceed")
            .setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show()
    }

    /**
     * Matches by fully qualified class name against the running-service list. On Android 8 and
     * later that list contains only this app's own services, which still covers
     * LocationServiceNew.
     */
    private fun isMyServiceRunning(serviceClass: Class<LocationServiceNew>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Runs on every return to the screen. With a nonzero preference, it refreshes the address from
     * the service's last position, checks internet before GPS, and then either listens to the
     * running service or starts it. It always registers myReceiver and marks the activity
     * foreground, unless it returns early.
     */
    override fun onResume() {
        super.onResume()
        location_update = PreferencesUtils(context).retrieveInt("location_preference", 0)
        if (location_update == 0) {
            // An early return skips the myReceiver registration and leaves FOREGROUND unchanged,
            // which is why onPause guards its unregister call.
            return
        }
        // The service's static latitude is 0.0 until it reports a position and again after onStop
        // resets it. A zero value skips geocoding for this resume.
        if (LocationServiceNew.latvalue != 0.0) {
            // Geocoder lookups block, so getAddress runs on its own thread. Its string result is
            // dropped; only strAddress and the optional server upload are kept.
            Thread { getAddress(LocationServiceNew.latvalue, LocationServiceNew.longvalue) }.start()
        }
        isInternetPresent = checkConnection!!.isConnectingTointernet
        isGPSEnable = checkConnection!!.isGPSEnabled
        val gps_enable = isGPSEnable
        // Internet is checked first, so with both internet and GPS off, only the internet dialog
        // appears on this resume.
        if (!isInternetPresent) {
            DialogAlert.showAlertDialog(
                context,
                "Internet Connection",
                "Please Check Your Internet Connections. do you want to enable it?",
                1
            )
        } else if (!gps_enable) {
            DialogAlert.showAlertDialog(
                context,
                "GPS Connection",
                "Please Enable Your Location. do you want to enable it?\nNote: Location Mode High Accuracy Recommended",
                2
            )
        } else if (isMyServiceRunning(LocationServiceNew::class.java)) {
            // When the service is already running, the local broadcast registration is added.
            // onPause removes it.
            val filter = IntentFilter(LocationServiceNew.str_receiver)
            LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(broadcastReceiver, filter)
        } else {
            // Mode 3 falls through without starting anything. Any exception from startService is
            // logged and swallowed.
            if (location_update == 1 || location_update == 2) {
                try {
                    startService(Intent(this, LocationServiceNew::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Registered on every resume that gets this far, and removed in onPause. Not exported, so
        // only in-app senders reach it.
        ContextCompat.registerReceiver(
            this, myReceiver, IntentFilter("BROADCAST_NOTIFICATION"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // FOREGROUND tracks visibility between onResume and onPause. FROM_BACKGROUND is cleared
        // here and set again in onDestroy if the activity is not in the foreground by then.
        FOREGROUND = true
        if (FROM_BACKGROUND) {
            Log.v("TAG", "from background")
            FROM_BACKGROUND = false
        }
    }

    /**
     * Zeroing the service's static coordinates makes the next onResume skip geocoding until a
     * fresh fix arrives. Only mode 2 actually stops the service when the screen leaves view.
     */
    override fun onStop() {
        super.onStop()
        if (isMyServiceRunning(LocationServiceNew::class.java)) {
            LocationServiceNew.longvalue = 0.0
            LocationServiceNew.latvalue = 0.0
            if (location_update == 2) {
                stopService(Intent(this, LocationServiceNew::class.java))
            }
        }
    }

    /**
     * Undoes the resume-time work. The local broadcast unregister does nothing if that receiver
     * was never registered locally.
     */
    override fun onPause() {
        super.onPause()
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        FOREGROUND = false
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
        // myReceiver is not registered when onResume returned early
        try {
            // Throws IllegalArgumentException when onResume returned before registering
            // myReceiver; the exception is ignored.
            unregisterReceiver(myReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * Back never finishes the activity directly because super is not called. It opens the exit
     * dialog, whose Yes button calls finishAffinity.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (!((context as Activity).isFinishing)) {
            main_dialog!!.show()
        }
    }

    /**
     * Removes the context registration made in onCreate and records whether the activity was in
     * the background when destroyed. Any failure is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        notify = false
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver)
                FROM_BACKGROUND = !FOREGROUND
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reverse-geocodes one result into "subLocality\nlocality", with a blank space for each
     * missing part, and trims it. For example, a null subLocality and a locality of "Springfield"
     * build " \nSpringfield". The leading space and newline are then stripped, leaving
     * "Springfield". In mode 2 it also uploads the coordinates whenever any address text exists.
     */
    fun getAddress(lattitude: Double, longitude: Double): String {
        val geocoder = Geocoder(applicationContext, Locale.getDefault())
        // A 0.0 latitude or longitude skips the lookup, so strAddress keeps whatever an earlier
        // call stored.
        if (lattitude != 0.0 && longitude != 0.0) {
            try {
                // Blocks on the geocoder service. An IOException is swallowed and leaves
                // strAddress unchanged.
                val listAddresses: List<Address> = geocoder.getFromLocation(lattitude, longitude, 1)!!
                // An empty list also leaves strAddress unchanged, so the earlier value, if any, is
                // still used below.
                if (!listAddresses.isEmpty()) {
                    if (listAddresses.size > 0) {
                        val subLocality = listAddresses[0].subLocality
                        val locality = listAddresses[0].locality
                        val main_Location =
                            if (subLocality == null) " " else subLocality
                        var Address =
                            if (locality == null) " " else locality
                        strAddress = main_Location + "\n" + Address
                    }
                }
            } catch (ignored: IOException) {
            }
        }
        if (strAddress != null) {
            // The upload depends on strAddress being non-null, even a value from an earlier call,
            // not on whether this lookup succeeded.
            if (location_update == 2) {
                UpdateLocationToServer(
                    user_id, lattitude, longitude, device_firebase_token
                )
                Log.e("Home_screen","$lattitude-$longitude")
            }
            // Trims from both ends every character whose code is at most that of a space, which
            // covers spaces, tabs and newlines. Inner newlines are kept.
            var MainAddress = strAddress.toString()
            val len = MainAddress.length
            var st = 0
            var i = 0
            var lastCharAt = len - 1
            // trim leading and trailing whitespace and control characters
            while (i <= lastCharAt) {
                // st is 0 while scanning leading characters and 1 once a non-pad character is
                // found; after that, the scan moves inward from the end.
                val padChar = if (st == 0) MainAddress[i] else MainAddress[lastCharAt]
                val pad = padChar <= ' '
                if (st == 0) {
                    if (pad) i++ else st = 1
                } else {
                    if (pad) lastCharAt-- else break
                }
            }
            // If every character is padding, i passes lastCharAt and the result is an empty
            // string.
            return MainAddress.subSequence(i, lastCharAt + 1).toString()
        } else {
            // Reached only while no address has ever been stored in this activity instance.
            return if (location_update == 0 || location_update == 3) {
                "Please select Location \nUpdate Option in setting screen"
            } else {
                "Something Went Wrong.\n" +
                        "Please try again"
            }
        }
    }

    /**
     * Sends one asynchronous update to the server. A 200 response posts the default location
     * notification unless one was already shown; failures are dropped silently.
     */
    private fun UpdateLocationToServer(
        user_id: String?,
        latitude: Double,
        longitude: Double,
        device_firebase_token: String?
    ) {
        // The Retrofit service is created on every call. enqueue returns at once, and the
        // callbacks are delivered later.
        val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        apiInterface.getUpdatedLocation(user_id, latitude, longitude, device_firebase_token)
            .enqueue(object : Callback<JsonElement?> {
                override fun onResponse(
                    call: Call<JsonElement?>,
                    response: Response<JsonElement?>,
                ) {
                    Log.d("RetroFit_Response", "" + call.isExecuted + response.code())
                    // Only status 200 counts. Other 2xx codes and error codes produce no
                    // notification.
                    if (response.code() == 200 && !notify) {
                        TriggerNotification(applicationContext, null, null)
                    }
                }

                override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                }
            })
    }


    private var sheet: ConstraintLayout? = null
    private var sheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    /**
     * Listens for in-app "BROADCAST_NOTIFICATION" intents while the activity is resumed, and turns
     * their title and message extras into a notification. Missing extras make the !! throw; a
     * missing key just gives null, which falls back to the default text.
     */
    var myReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "BROADCAST_NOTIFICATION") {
                val extras = intent.extras
                title = extras!!.getString("title")
                message = extras.getString("message")
                TriggerNotification(applicationContext, title, message)
            }
        }
    }

    /**
     * Builds and posts one notification on channel "TL_notification_channel". A null title or
     * message falls back to the app name and the update_loc string. Tapping it opens SearchNumber.
     * On Android 8 and later it is shown only if a channel with that id exists.
     */
    private fun TriggerNotification(applicationContext: Context, title: String?, message: String?) {
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, "TL_notification_channel")
                .setSmallIcon(R.drawable.icon_true_location)
                .setContentTitle(title ?: resources.getString(R.string.app_name))
                .setContentText(message ?: resources.getString(R.string.update_loc))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val intent = Intent(context, SearchNumber::class.java)

        // From Android 12 a PendingIntent must state its mutability, so that branch passes
        // FLAG_MUTABLE. Older versions get a one-shot immutable intent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            clickIntent = PendingIntent.getActivity(
                context, 0,  /* Request code */
                intent, PendingIntent.FLAG_MUTABLE
            )
        } else {
            clickIntent = PendingIntent.getActivity(
                context,
                0 /* Request code */,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        // Request code 0 with the same SearchNumber intent means later calls resolve to the same
        // PendingIntent slot.
        builder.setContentIntent(clickIntent)

        // Add as notification
        val manager = NotificationManagerCompat.from(context)
        // The fixed id 12345 means each new notification replaces the previous one instead of
        // stacking.
        manager.notify(12345, builder.build())
        // Set for both the server-triggered and the broadcast-triggered paths, so either one
        // suppresses later server-triggered notifications.
        notify = true
    }

    /**
     * Process-wide state shared by all instances of this activity, so values survive recreation
     * for as long as the process lives.
     */
    companion object {
        private const val UPDATE_REQUEST_CODE = 99
        private const val PERMISSION_REQUEST_CODE = 200
        /**
         * Starts true. onResume clears it, and onDestroy sets it to the opposite of FOREGROUND.
         */
        var FROM_BACKGROUND = true
        var FOREGROUND = false
        /**
         * Shared tap counter for the interstitial gate. It is never reset in this class, so its
         * parity carries across screens and activity recreations.
         */
        var addcount = 0
        private const val PERM_REQUEST_CODE_DRAW_OVERLAYS = 111

        /**
         * True from the first onResume until an onDestroy that happens while FOREGROUND is false.
         */
        val isForeground: Boolean
            get() = !FROM_BACKGROUND
        /**
         * Remote config keys. displayWelcomeMessage reads each one as a boolean into the matching
         * ads_display field.
         */
        private const val admob_interstitial_numbersearch = "admob_interstitial_numbersearch"
        private const val admob_interstitial_locateonmap = "admob_interstitial_locateonmap"
        private const val admob_interstitial_contacts = "admob_interstitial_contacts"
        private const val admob_interstitial_settings = "admob_interstitial_settings"
        private const val admob_interstitial_UserRequestList = "admob_interstitial_UserRequestList"
        private const val admob_interstitial_tryapps = "try_apps_interstitial"
    }

    /**
     * True if any network reported by the platform is in the CONNECTED state. An empty list
     * returns false.
     */
    val isConnectingToInternet: Boolean
        get() {
            val connectivity = getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val info = connectivity.allNetworkInfo
            for (element in info) if (element.state == NetworkInfo.State.CONNECTED) {
                return true
            }
            return false
        }

    /**
     * Requests one native ad and, on load, inflates ad_unified_mediation into
     * customeventnative_framelayout. removeAllViews first means a later load replaces the earlier
     * ad rather than adding a second one.
     */
    private fun AdmobNative() {
        val adRequest = AdRequest.Builder().build()
        var adLoader = AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
            .forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
                override fun onNativeAdLoaded(unifiedNativeAd: NativeAd) {
                    val frameLayout = findViewById<FrameLayout>(R.id.customeventnative_framelayout)
                    val adLayoutId =
                        R.layout.ad_unified_mediation
                    val inflater = layoutInflater
                    val adView = inflater.inflate(adLayoutId, null) as NativeAdView
                    populateUnifiedNativeAdViewMediation(unifiedNativeAd, adView)
                    frameLayout.removeAllViews()
                    frameLayout.addView(adView)
                }
            }).withAdListener(AdmobNativeAdListener())
            .build()
        adLoader.loadAd(adRequest)
    }

    /**
     * Binds each asset view by id before filling it, so the SDK can track clicks on those views.
     * The headline is always set. Optional assets without data are hidden: the icon with GONE,
     * which frees its space, and the others with INVISIBLE, which keeps the layout stable.
     */
    private fun populateUnifiedNativeAdViewMediation(
        nativeAd: NativeAd,
        adView: NativeAdView
    ) {
        // Set the media view.
        adView.mediaView = adView.findViewById<View>(R.id.ad_media) as MediaView?

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // The headline and media content are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView?)!!.text = nativeAd.headline

        var responseInfo = nativeAd.responseInfo
        // The !! throws if the ad carries no response info. The adapter class name goes to the
        // paid-event listener together with this activity.
        val mediation_Adapter_ClassName = responseInfo!!.mediationAdapterClassName
        nativeAd.setOnPaidEventListener(
            MediationPaidEventListener(
                mediation_Adapter_ClassName, this
            )
        )
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView!!.visibility = View.INVISIBLE
        } else {
            adView.bodyView!!.visibility = View.VISIBLE
            (adView.bodyView as TextView?)!!.text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView!!.visibility = View.INVISIBLE
        } else {
            adView.callToActionView!!.visibility = View.VISIBLE
            (adView.callToActionView as Button?)!!.text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView?)!!.setImageDrawable(
                nativeAd.icon!!.drawable
            )
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView!!.visibility = View.INVISIBLE
        } else {
            adView.priceView!!.visibility = View.VISIBLE
            (adView.priceView as TextView?)!!.text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView!!.visibility = View.INVISIBLE
        } else {
            adView.storeView!!.visibility = View.VISIBLE
            (adView.storeView as TextView?)!!.text = nativeAd.store
        }
        // Ratings under 3 are hidden as well as missing ones. For example, 2.5 hides the stars,
        // while 4.0 shows four.
        if (nativeAd.starRating == null || nativeAd.starRating!! < 3) {
            adView.starRatingView!!.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar?)?.rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView!!.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView?)!!.text = nativeAd.advertiser
            adView.advertiserView!!.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Loads the native ad for the exit dialog. The placeholder is looked up through the
     * main_dialog field rather than the dialog parameter, so main_dialog must exist before the ad
     * arrives.
     */
    private fun refreshAd_exit(dialog: Dialog) {
        val adRequest = AdRequest.Builder().build()
        var adLoader = AdLoader.Builder(this, "YOUR_EXIT_NATIVE_AD_UNIT_ID")
            .forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
                override fun onNativeAdLoaded(unifiedNativeAd: NativeAd) {
                    val frameLayout: FrameLayout =
                        main_dialog!!.findViewById<FrameLayout>(R.id.fl_adplaceholder)
                    val adLayoutId = R.layout.ad_unified_exit
                    val inflater = layoutInflater
                    val adView = inflater.inflate(adLayoutId, null) as NativeAdView
                    populateUnifiedNativeAdViewMediation_exit(unifiedNativeAd, adView)
                    frameLayout.removeAllViews()
                    frameLayout.addView(adView)
                }
            }).withAdListener(RefreshAdExitListener())
            .build()
        adLoader.loadAd(adRequest)
    }

    /**
     * Same binding rules as the page ad, for the exit dialog's ad_unified_exit layout. Paid events
     * go to MediationExitPaidEventListener instead.
     */
    private fun populateUnifiedNativeAdViewMediation_exit(
        nativeAd: NativeAd, adView: NativeAdView
    ) {
        // Set the media view.
        adView.mediaView = adView.findViewById<View>(R.id.ad_media) as MediaView?

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // The headline and media content are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView?)!!.text = nativeAd.headline
        var responseInfo = nativeAd.responseInfo
        // The !! throws if the exit ad carries no response info.
        val mediation_Adapter_ClassName = responseInfo!!.mediationAdapterClassName
        nativeAd.setOnPaidEventListener(
            MediationExitPaidEventListener(
                mediation_Adapter_ClassName, this
            )
        )
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView!!.visibility = View.INVISIBLE
        } else {
            adView.bodyView!!.visibility = View.VISIBLE
            (adView.bodyView as TextView?)!!.text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView!!.visibility = View.INVISIBLE
        } else {
            adView.callToActionView!!.visibility = View.VISIBLE
            (adView.callToActionView as Button?)!!.text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.GONE
        } else {
            (adView.iconView as ImageView?)!!.setImageDrawable(
                nativeAd.icon!!.drawable
            )
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView!!.visibility = View.INVISIBLE
        } else {
            adView.priceView!!.visibility = View.VISIBLE
            (adView.priceView as TextView?)!!.text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView!!.visibility = View.INVISIBLE
        } else {
            adView.storeView!!.visibility = View.VISIBLE
            (adView.storeView as TextView?)!!.text = nativeAd.store
        }
        if (nativeAd.starRating == null || nativeAd.starRating!! < 3) {
            adView.starRatingView!!.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar?)?.rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView!!.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView?)!!.text = nativeAd.advertiser
            adView.advertiserView!!.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Fetches with a zero-second cache limit. On success it also calls fetchAndActivate, whose
     * task is not awaited, so displayWelcomeMessage reads whatever values are active at that
     * moment, the XML defaults included.
     */
    private fun fetchRemoteTitle() {
        firebaseRemoteConfig!!.fetch(0).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                firebaseRemoteConfig!!.fetchAndActivate()
            }
            // Runs on both success and failure, so the flags always end up set, from defaults if
            // nothing was ever activated.
            displayWelcomeMessage()
        }
    }

    /**
     * Copies six remote-config booleans into the ads_display fields. A key absent from both
     * fetched values and defaults reads as false.
     */
    private fun displayWelcomeMessage() {
        ads_display = firebaseRemoteConfig!!.getBoolean(admob_interstitial_numbersearch)
        ads_display_locate = firebaseRemoteConfig!!.getBoolean(admob_interstitial_locateonmap)
        ads_display_contacts = firebaseRemoteConfig!!.getBoolean(admob_interstitial_contacts)
        ads_display_settings = firebaseRemoteConfig!!.getBoolean(admob_interstitial_settings)
        ads_display_UserRequestList = firebaseRemoteConfig!!.getBoolean(admob_interstitial_UserRequestList)
        ads_display_tryapps = firebaseRemoteConfig!!.getBoolean(admob_interstitial_tryapps)
    }

    private var myLocale: Locale? = null
    /**
     * Overrides the locale of this activity's resources before layout inflation. For example, a
     * stored code of "fr" makes later string lookups resolve against the French resources, where
     * present.
     */
    private fun ChangeLanguage(lang: String) {
        myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        // updateConfiguration changes the shared Resources object in place.
        res.updateConfiguration(conf, dm)
    }

    /**
     * Builds and shows the SOS countdown dialog from the given layout, which must contain send_i,
     * cancel_now, load_anim and current_loc_txt. Send sends immediately and Cancel just closes;
     * both set sendNow so the six-second timer does not send again.
     */
    private fun showAlertDialog(sos_layout: Int) {
        // Cleared here so each new SOS attempt can send once, even after an earlier attempt was
        // cancelled.
        sendNow = false
        dialogBuilder = AlertDialog.Builder(this)
        val layoutView = layoutInflater.inflate(sos_layout, null)
        val sendButton = layoutView.findViewById<Button>(R.id.send_i)
        val cancelButton = layoutView.findViewById<Button>(R.id.cancel_now)
        val lod_gif = layoutView.findViewById<ImageView>(R.id.load_anim)
        val addresstxt = layoutView.findViewById<TextView>(R.id.current_loc_txt)
        addresstxt.text = "" + addressForDialog
        // Skipping the memory cache reloads the timer animation each time, so it starts from its
        // first frame on every dialog.
        Glide.with(applicationContext).load(R.drawable.timer)
            .skipMemoryCache(true)
            .into(lod_gif)
        dialogBuilder!!.setView(layoutView)
        alertDialog = dialogBuilder!!.create()
        alertDialog.window!!.attributes.windowAnimations =
            R.drawable.time_animation
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE));
        alertDialog.show()
        cancelButton.setOnClickListener {
            sendNow = true
            alertDialog.dismiss()
        }
        // sendNow is only set after sendSMSsetup returns. If it throws, the exception is
        // swallowed, the dialog stays open and the six-second timer may still try to send.
        sendButton.setOnClickListener {
            try {
                sendSMSsetup()
                sendNow = true
                alertDialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends the same text to every number in MobNumber. Below API 14, each number gets its own
     * result receiver, registered with the number as the action string, which shows a toast for
     * send failures. On API 14 and later, messages go out with no result tracking.
     */
    private fun MultipleSMS(message1: String) {
        val manager = SmsManager.getDefault()
        var sent: PendingIntent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            for (i in MobNumber.indices) {
                val SENT = MobNumber[i]
                // Request code 0 with FLAG_UPDATE_CURRENT; the action string differs per number,
                // so each recipient gets its own PendingIntent.
                sent = PendingIntent.getBroadcast(
                    applicationContext,
                    0,
                    Intent(SENT),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                registerReceiver(object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        when (resultCode) {
                            Activity.RESULT_OK -> Toast.makeText(
                                this@HomeScreenNew.applicationContext,
                                "sms sent",
                                Toast.LENGTH_SHORT
                            )

                            SmsManager.RESULT_ERROR_GENERIC_FAILURE -> Toast.makeText(
                                this@HomeScreenNew.applicationContext,
                                "fail",
                                Toast.LENGTH_SHORT
                            ).show()

                            SmsManager.RESULT_ERROR_NO_SERVICE -> Toast.makeText(
                                applicationContext,
                                "no network",
                                Toast.LENGTH_SHORT
                            ).show()

                            SmsManager.RESULT_ERROR_NULL_PDU -> Toast.makeText(
                                applicationContext,
                                "No PDU",
                                Toast.LENGTH_SHORT
                            ).show()

                            SmsManager.RESULT_ERROR_RADIO_OFF -> Toast.makeText(
                                applicationContext,
                                "radio off",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }, IntentFilter(SENT))
                manager.sendTextMessage(MobNumber[i], null, message1, sent, null)
            }
        } else {
            for (i in MobNumber.indices) {
                // SmsManager rejects an empty destination with an exception, which reaches the
                // caller. A blank saved number therefore stops the loop at that entry.
                manager.sendTextMessage(MobNumber[i], null, message1, null, null)
            }
        }
    }

    /**
     * Builds and sends the SOS text when the three_numbers flag is set: the user's stored name, a
     * fixed sentence and a maps query link built from the stored coordinates. Without a stored
     * position it shows a toast and sends nothing. Without the flag it opens SOSActivity.
     */
    fun sendSMSsetup() {
        if (sharedPreferences.getBoolean("three_numbers", false)) {
            MobNumber.clear()
            val emer_num1 = "" + sharedPreferences.getString("number1", "")
            val emer_num2 = "" + sharedPreferences.getString("number2", "")
            val emer_num3 = "" + sharedPreferences.getString("number3", "")
            var lat = "" + PreferencesUtils(applicationContext).retrieveString("lat", "")
            var lon = "" + PreferencesUtils(applicationContext).retrieveString("lon", "")
            // The same more-than-three-characters check as in onCreate. Parsing to Double and back
            // normalises the text, so "12.50" becomes "12.5" in the link.
            if (lat.length > 3) {
                lat = "" + PreferencesUtils(applicationContext).retrieveString("lat", "").toDouble()
                lon = "" + PreferencesUtils(applicationContext).retrieveString("lon", "").toDouble()
                val map_url = "https://maps.google.com/?q=$lat,$lon"
                try {
                    // Only spaces are removed. For example, "98 765 43210" becomes "9876543210";
                    // dashes or brackets stay.
                    val _grandMother = emer_num1.replace(" ", "")
                    val _mother = emer_num2.replace(" ", "")
                    val _myself = emer_num3.replace(" ", "")
                    // All three entries are added even when a preference was missing, since
                    // missing values become empty strings.
                    MobNumber.add(_grandMother)
                    MobNumber.add(_mother)
                    MobNumber.add(_myself)
                } catch (e: Exception) {
                    Log.v("11111111", "11111111$e")
                }
                MultipleSMS(
                    PreferencesUtils(this).retrieveString(
                        "TN_app_user_name",
                        ""
                    ) + " requesting emergency services from this location (approx):\n$map_url"
                )
            } else {
                Toast.makeText(applicationContext, "Location not available yet, SOS SMS not sent", Toast.LENGTH_SHORT).show()
            }
        } else {
            startActivity(Intent(applicationContext, SOSActivity::class.java))
        }
    }

    /**
     * Reverse-geocodes the coordinate strings passed to execute, in the order latitude then
     * longitude. The background result is the locality, or the first address line if the locality
     * is null or empty, and it ends up in the location label.
     */
    private inner class GetAddressTask :
        AsyncTask<String?, Void?, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Runs on a worker thread. Any exception, including an empty result list on list[0] or
         * unparsable input, is printed and gives "Try after sometime".
         */
        protected override fun doInBackground(vararg params: String?): String {
            val geocoder = Geocoder(applicationContext, Locale.getDefault())
            try {
                if (params.size > 0) {
                    val list: List<Address> =
                        geocoder.getFromLocation(params[0]!!.toDouble(), params[1]!!.toDouble(), 1)!!
                    list[0].getAddressLine(0)
                    var addr = list[0].locality
                    // Written from the worker thread. The SOS dialog reads it later on the main
                    // thread.
                    addressForDialog = list[0].getAddressLine(0)
                    if (addr.isNullOrEmpty()) {
                        addr = list[0].getAddressLine(0)
                    }
                    return addr
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return "Try after sometime"
        }

        /**
         * Runs on the main thread, so the label can be updated directly.
         */
        override fun onPostExecute(s: String) {
            loc.setText("" + s)
        }
    }
}
