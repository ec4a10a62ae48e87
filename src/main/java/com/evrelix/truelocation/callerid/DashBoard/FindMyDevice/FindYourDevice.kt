/*
 * Screen where the user enters a phone number and passkey to locate a device. It repeats the hub's
 * setup: saved locale first, MobileAds initialization with a log-only callback, and a banner
 * loaded only when no "sub_details" value is stored. The forgot-passkey link opens ForgotPassKey
 * on top. Both the back button and the system back lead to FindMyDevice.
 */
package com.evrelix.truelocation.callerid.DashBoard.FindMyDevice

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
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

class FindYourDevice : AppCompatActivity() {
    var back_find_your_device: LinearLayout? = null
    private var myLocale: Locale? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var adView_banner: AdView? = null
    private var adContainerView: FrameLayout? = null

    private var enter_number: EditText? = null
    private var enter_passkey: EditText? = null
    private var find_phone: AppCompatButton? = null
    private var forgot_passkey: TextView? = null

    private var purchase: String? = null
    /**
     * Set to true when a subscription record exists, which keeps loadBanner from running.
     */
    private var displayAD = false


    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferencemanager = Preferencemanager(this)
        val tagval = preferencemanager.tagLangCode
        // The language must be applied before setContentView, or the layout inflates with the
        // previous locale.
        ChangeLanguage(tagval)
        setContentView(R.layout.activity_find_your_device)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Initialization only logs each adapter's description and latency; the banner request is
        // not gated on it.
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

        // Only a missing key yields null, so any stored value suppresses the banner.
        purchase = preferencesUtils.retrieveString("sub_details", null)
        if (purchase != null) {
            displayAD = true
        }

        // The container is looked up before loadBanner, which uses it with !!.
        adContainerView = findViewById(R.id.adaptive_banner)
        if (!displayAD) {
            loadBanner()
        }


        back_find_your_device = findViewById(R.id.back)
        enter_number = findViewById(R.id.edit_phone_number)
        enter_passkey = findViewById(R.id.edit_enter_pass_key)
        forgot_passkey = findViewById(R.id.forgot_passkey)


        // The listener is attached only if the layout provides the view; ForgotPassKey opens above
        // this screen, which stays on the stack.
        if (forgot_passkey != null) {
            forgot_passkey!!.setOnClickListener {

                val callforgotpasskey = Intent(applicationContext, ForgotPassKey::class.java)
                startActivity(callforgotpasskey)
            }
        }


        if (find_phone != null) {
            find_phone!!.setOnClickListener {

            }
        }

        // Starts a new FindMyDevice instance without finishing this activity, unlike
        // onBackPressed.
        if (back_find_your_device != null) {
            back_find_your_device!!.setOnClickListener {

                val callfindmyphone = Intent(applicationContext, FindMyDevice::class.java)
                startActivity(callfindmyphone)
            }
        }


    }

    @Override
    public override fun onBackPressed() {
        // super.onBackPressed() finishes this screen before a fresh FindMyDevice starts. The hub's
        // onCreate then runs again, including its intro-dialog check.
        super.onBackPressed()
        val back = Intent(applicationContext, FindMyDevice::class.java)
        startActivity(back)
        finish()
    }


    /**
     * Replaces any existing child of the container with a new AdView; the size is set before
     * loadAd is called.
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
     * Example: 720 px wide at density 2.0 gives a 360 dp anchored adaptive banner for the current
     * orientation.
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
     * Changes this activity's Resources configuration so that resources resolved afterwards follow
     * the given language code.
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
