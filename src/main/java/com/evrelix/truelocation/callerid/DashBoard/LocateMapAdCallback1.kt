/*
 * Handles the outcome of an interstitial ad load so the user reaches LocateOnMap whether or not an
 * ad appears. On load, it dismisses hsn.ad, adds a paid-event listener that logs
 * paid_ad_impression through hsn.mFirebaseAnalytics, stores the ad in hsn.mInterstitialAd, adds a
 * full-screen callback and then shows the ad over hsn. Dismissal, failure to show and failure to
 * load each start LocateOnMap from the application context. The listener and the callback are
 * attached before show, so both are in place for the impression and the dismissal.
 */
package com.evrelix.truelocation.callerid.DashBoard

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrelix.truelocation.callerid.coreapp.LocateOnMap

class LocateMapAdCallback1 internal constructor(private val hsn: HomeScreenNew) :
    InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        super.onAdLoaded(interstitialAd)
        // Both onAdLoaded and onAdFailedToLoad dismiss hsn.ad first, so hsn.ad must be set before
        // the load starts, or the !! throws.
        hsn.ad!!.dismiss()
        val responseInfo = interstitialAd.responseInfo
        // Read once here and captured by the listener below, so each paid event reports the
        // adapter that served this ad.
        val mediationAdapterClassName = responseInfo.mediationAdapterClassName
        interstitialAd.onPaidEventListener = object : OnPaidEventListener {
            override fun onPaidEvent(adValue: AdValue) {
                val bundle = Bundle()
                // The amount is in micros of the currency unit, so 5000 means 0.005 of
                // currencyCode.
                bundle.putLong("valuemicros", adValue.valueMicros)
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, adValue.currencyCode)
                bundle.putInt("precision", adValue.precisionType)
                bundle.putString(
                    "adunitid",
                    "ca-app-pub-0000000000000000/1111111111"
                )
                bundle.putString("network", mediationAdapterClassName)
                hsn.mFirebaseAnalytics!!.logEvent("paid_ad_impression", bundle)
            }
        }
        hsn.mInterstitialAd = interstitialAd
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                hsn.startActivity(
                    Intent(
                        hsn.applicationContext,
                        LocateOnMap::class.java
                    )
                )
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                hsn.mInterstitialAd = null
                hsn.startActivity(Intent(hsn.applicationContext, LocateOnMap::class.java))
            }

            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }
        }
        if (hsn.mInterstitialAd != null) {
            hsn.mInterstitialAd!!.show(hsn)
        } else {
            hsn.startActivity(
                Intent(
                    hsn.applicationContext,
                    LocateOnMap::class.java
                )
            )
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Leaves hsn.mInterstitialAd null after a failed load, so no earlier ad stays stored on
        // hsn.
        hsn.mInterstitialAd = null
        hsn.ad!!.dismiss()
        hsn.startActivity(
            Intent(
                hsn.applicationContext,
                LocateOnMap::class.java
            )
        )
    }
}
