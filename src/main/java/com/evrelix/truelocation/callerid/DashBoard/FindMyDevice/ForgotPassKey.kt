/*
 * Screen for recovering a passkey by phone number. It applies the saved language before inflating
 * its layout and initializes MobileAds with a callback that only logs adapter status. Unlike the
 * other two screens, it reads no subscription record and loads no banner. The on-screen back
 * button and the system back both lead to FindYourDevice.
 */
package com.evrelix.truelocation.callerid.DashBoard.FindMyDevice

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrelix.truelocation.callerid.R
import com.evrelix.truelocation.callerid.Utils.Preferencemanager
import java.util.Locale

class ForgotPassKey : AppCompatActivity() {
    var back_forgot: LinearLayout? = null
    private var myLocale: Locale? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var adView_banner: AdView? = null
    private var adContainerView: FrameLayout? = null

    private var enter_number: EditText? = null
    private var submit: AppCompatButton? = null

    private var purchase: String? = null
    private var displayAD = false


    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferencemanager = Preferencemanager(this)
        val tagval = preferencemanager.tagLangCode
        // Setting the locale first makes setContentView inflate text in the chosen language.
        ChangeLanguage(tagval)
        setContentView(R.layout.activity_forgot_pass_key)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The callback logs each adapter's name, description and latency; nothing else depends on
        // it.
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


        back_forgot = findViewById(R.id.back)
        enter_number = findViewById(R.id.edit_phone_number)
        submit = findViewById(R.id.submit)


        if (submit != null) {
            submit!!.setOnClickListener {

            }
        }

        // Opens a new FindYourDevice on top without finishing this activity.
        if (back_forgot != null) {
            back_forgot!!.setOnClickListener {

                val callfindmyphone = Intent(applicationContext, FindYourDevice::class.java)
                startActivity(callfindmyphone)
            }
        }


    }

    @Override
    public override fun onBackPressed() {
        // super.onBackPressed() finishes this screen, and a fresh FindYourDevice is started, whose
        // own back then leads to FindMyDevice.
        super.onBackPressed()
        val back = Intent(applicationContext, FindYourDevice::class.java)
        startActivity(back)
        finish()
    }


    /**
     * Updates this activity's Resources configuration to the given language code; onCreate calls
     * it before the layout is set.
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
