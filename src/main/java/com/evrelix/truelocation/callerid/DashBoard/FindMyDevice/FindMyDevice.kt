/*
 * Hub screen of the find-device feature, applying the saved language, showing an adaptive banner
 * only when no subscription record is stored, and routing to the register and find screens. On
 * each launch it checks a boolean in the private "MyPrefs" preferences file and shows an intro
 * dialog until the user accepts it. Accepting writes the flag through showCustomAlertDialog, and
 * onCreate reads it on the next visit. Declining, the on-screen back button and the system back
 * all start HomeScreenNew and finish this activity.
 */
package com.evrelix.truelocation.callerid.DashBoard.FindMyDevice

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew
import com.evrelix.truelocation.callerid.R
import com.evrelix.truelocation.callerid.Utils.Preferencemanager
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils
import java.util.Locale

class FindMyDevice : AppCompatActivity() {
    var back_find_device: LinearLayout? = null
    private var myLocale: Locale? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var adView_banner: AdView? = null
    private var adContainerView: FrameLayout? = null
    /**
     * PREFS_NAME and ALERT_SHOWN_KEY locate the boolean that records whether the intro dialog was
     * accepted; onCreate reads it and only the dialog's yes button writes it.
     */
    private val PREFS_NAME = "MyPrefs"
    private val ALERT_SHOWN_KEY = "alertShown"

    private var register_device: LinearLayoutCompat? = null
    private var find_device: LinearLayoutCompat? = null

    private var purchase: String? = null
    /**
     * True means a subscription record exists, and in that case the banner is not loaded.
     */
    private var displayAD = false


    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferencemanager = Preferencemanager(this)
        val tagval = preferencemanager.tagLangCode
        // The locale is applied before setContentView so the layout is inflated with resources for
        // the chosen language.
        ChangeLanguage(tagval)
        setContentView(R.layout.activity_find_my_device)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The callback only logs each adapter's status; loadBanner does not wait for it.
        MobileAds.initialize(this) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                Log.d(
                    "MyApp", String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status!!.description, status.latency
                    )
                )
            }
        }

        val preferencesUtils =
            PreferencesUtils(this)

        // Any stored value counts as a subscription; only a missing key returns null and lets the
        // banner load.
        purchase = preferencesUtils.retrieveString("sub_details", null)
        if (purchase != null) {
            displayAD = true
        }

        // The container must be found before loadBanner runs, because loadBanner dereferences it
        // with !!.
        adContainerView = findViewById(R.id.adaptive_banner)
        if (!displayAD) {
            loadBanner()
        }


        back_find_device = findViewById(R.id.back)
        register_device = findViewById(R.id.register_layout)
        find_device = findViewById(R.id.find_phone_layout)


        if (back_find_device != null) {
            back_find_device!!.setOnClickListener {

                val callhomescreen = Intent(applicationContext, HomeScreenNew::class.java)
                startActivity(callhomescreen)
                // Finishing removes this screen from the back stack, so back from the home screen
                // does not return here.
                finish()
            }
        }

        if (register_device != null) {
            register_device!!.setOnClickListener {

                val callregister = Intent(applicationContext, RegisterDevice::class.java)
                // The register and find screens open on top without finishing this activity.
                startActivity(callregister)
            }
        }
        if (find_device != null) {
            find_device!!.setOnClickListener {

                val callfind = Intent(applicationContext, FindYourDevice::class.java)
                startActivity(callfind)
            }
        }

        val sharedPreferences: SharedPreferences =
            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val hasAlertShown: Boolean = sharedPreferences.getBoolean(ALERT_SHOWN_KEY, false)

        // With the default of false, the dialog appears on every visit until yes has been tapped
        // once.
        if (!hasAlertShown) {
            // Alert hasn't been shown before, show the alert
            showCustomAlertDialog()
        }

    }
    /**
     * Yes dismisses the dialog and persists the flag; no leaves the flag unset and exits to
     * HomeScreenNew, so the dialog appears again on the next visit.
     */
    private fun showCustomAlertDialog() {
        val dialog = Dialog(this, R.style.TransparentDialog)
        dialog.setContentView(R.layout.custom_find_device_dialog)

        val yesButton: Button = dialog.findViewById(R.id.yesButton)
        val noButton: Button = dialog.findViewById(R.id.noButton)

        yesButton.setOnClickListener {
            dialog.dismiss()

            // Mark the alert as shown in SharedPreferences
            val editor: SharedPreferences.Editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            editor.putBoolean(ALERT_SHOWN_KEY, true)
            // apply() writes in the background; the flag is only read again in a later onCreate,
            // so the delay does not matter here.
            editor.apply()
        }

        noButton.setOnClickListener {
            dialog.dismiss()
            val callhomescreen = Intent(applicationContext, HomeScreenNew::class.java)
            startActivity(callhomescreen)
            finish()

        }

        dialog.show()
    }
    @Override
    public override fun onBackPressed() {
        // super.onBackPressed() finishes this activity, and HomeScreenNew is then started
        // explicitly. Back therefore always leads home, whatever activity lies beneath.
        super.onBackPressed()
        val back = Intent(applicationContext, HomeScreenNew::class.java)
        startActivity(back)
        finish()
    }


    /**
     * Clears the container, adds a new AdView and sets its size before loadAd, because the size
     * must be known before the request.
     */
    private fun loadBanner() {
        adView_banner = AdView(this)
        adView_banner!!.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        adContainerView!!.removeAllViews()
        adContainerView!!.addView(adView_banner)

        val adRequest = AdRequest.Builder().build()

        adView_banner!!.setAdSize(adSize)


        adView_banner!!.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density
            val adWidth = (outMetrics.widthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Changes the configuration of this activity's Resources so that later string and layout
     * lookups use the given language code.
     */
    private fun ChangeLanguage(lang: String) {
        myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
    }
}
