/*
 * Shows a device registration screen whose text follows a stored language code, with an adaptive
 * banner ad unless a "sub_details" value is stored. onCreate applies the locale, inflates the
 * layout, starts Mobile Ads, decides on the banner, then binds the input fields and back control.
 * Both the back control and the system back open FindMyDevice and close this activity, so leaving
 * always goes through that screen.
 */
package com.evrelix.truelocation.callerid.DashBoard.FindMyDevice

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrelix.truelocation.callerid.R
import com.evrelix.truelocation.callerid.Utils.Preferencemanager
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils
import java.util.Locale

class RegisterDevice : AppCompatActivity() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    var back_find_phone: LinearLayout? = null
    private var register: AppCompatButton? = null
    private var enter_number: EditText? = null
    private var enter_passkey: EditText? = null
    private var reenter_passkey: EditText? = null
    private var myLocale: Locale? = null
    private var purchase: String? = null
    private var displayAD = false


    /**
     * The locale is changed before setContentView because the layout's strings are resolved when
     * it inflates; reversing the two would show the previous language.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var prefs: Preferencemanager =
            Preferencemanager(this)
        var lang = prefs!!.getTagLangCode()
        ChangeLanguage(lang)
        setContentView(R.layout.activity_register_device)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The callback only logs each adapter's name, description and latency; status!! assumes
        // every key has a value, and nothing below waits for it.
        MobileAds.initialize(this) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                Log.d("MyApp", String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status!!.description, status.latency))
            }
        }
        // Any stored "sub_details" string makes displayAD true and suppresses the banner; with
        // nothing stored the null default keeps it false and the banner loads.
        purchase = PreferencesUtils(this).retrieveString("sub_details", null)
        displayAD = purchase != null

        adContainerView = findViewById(R.id.adaptive_banner)
        if(!displayAD){
            loadBanner()
        }

        back_find_phone = findViewById(R.id.back)
        enter_number = findViewById(R.id.edit_phone_number)
        enter_passkey = findViewById(R.id.edit_enter_pass_key)
        reenter_passkey = findViewById(R.id.edit_reenter_pass_key)
        register?.setOnClickListener(View.OnClickListener {
        })
        // finish() after starting FindMyDevice takes this screen off the back stack.
        back_find_phone?.setOnClickListener(View.OnClickListener {
            val find_phone = Intent(applicationContext, FindMyDevice::class.java)
            startActivity(find_phone)
            finish()
        })
    }

    /**
     * After the default back handling, the explicit start and finish make the system back behave
     * like the on-screen back control.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val find_phone = Intent(applicationContext, FindMyDevice::class.java)
        startActivity(find_phone)
        finish()
    }
    private var adView_banner: AdView? = null
    private var adContainerView: FrameLayout? = null

    /**
     * Needs adContainerView found first, as it is dereferenced with !!; clearing the container
     * before adding means a repeat call still leaves one banner, and the size is set before
     * loadAd.
     */
    private fun loadBanner() {
        adView_banner = AdView(this)
        adView_banner!!.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        adContainerView!!.removeAllViews()
        adContainerView!!.addView(adView_banner)
        val adRequest: AdRequest = AdRequest.Builder().build()
        // Set the adaptive ad size to the ad view.
        adView_banner?.setAdSize(adSize)
        // Start loading the ad in the background.
        adView_banner?.loadAd(adRequest)
    }

    private val adSize: AdSize
        private get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // Width in dp is pixels divided by density, truncated: 1080 px at density 2.75 gives
            // 392.7, passed on as 392.
            val adWidth = (outMetrics.widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Mutates the resources' configuration in place and applies it, so later string and layout
     * lookups through these resources use the new locale.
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
