/*
 * Handles the load result of the interstitial shown before SettingsActivity, following the same
 * flow as SettingsAdCallback1 but logging revenue with an inline listener. A loaded ad gets the
 * paid listener and a full-screen callback, is stored on homeScreen and is shown. SettingsActivity
 * opens after the ad is dismissed or fails to show, or straight away if loading fails.
 */
package com.evrelix.truelocation.callerid.DashBoard

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class SettingsAdCallback2(private val homeScreen: HomeScreenNew) :
    InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {

        super.onAdLoaded(interstitialAd)

        homeScreen.ad!!.dismiss()
        val responseInfo = interstitialAd.responseInfo
        // Read once per load and captured by the lambda below, so every paid event for this ad
        // reports the same adapter name, which may be null.
        val mediationAdapterClassName = responseInfo.mediationAdapterClassName

        // Do something with the estimated revenue.
        interstitialAd.onPaidEventListener =
            OnPaidEventListener { adValue ->
                val bundle = Bundle()
                // Micros are millionths of the currency unit, so 1500 means 0.0015.
                bundle.putLong("valuemicros", adValue.valueMicros)
                bundle.putString("currency", adValue.currencyCode)
                bundle.putInt("precision", adValue.precisionType)
                bundle.putString("adunitid", "ca-app-pub-0000000000000000/0000000001")
                bundle.putString("network", mediationAdapterClassName)
                // Uses the same event name and Bundle keys as the other paid listeners, so all
                // placements report into one paid_ad_impression event.
                homeScreen.mFirebaseAnalytics!!.logEvent("paid_ad_impression", bundle)
            }
        homeScreen.mInterstitialAd = interstitialAd
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            // The user reaches SettingsActivity only after closing the ad, not when it appears.
            override fun onAdDismissedFullScreenContent() {
                homeScreen.startActivity(
                    Intent(homeScreen.applicationContext, SettingsActivity::class.java)
                )
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                homeScreen.mInterstitialAd = null
                homeScreen.startActivity(Intent(homeScreen.applicationContext, SettingsActivity::class.java))

            }

            override fun onAdShowedFullScreenContent() {
                // Nothing to do when the ad is shown.

            }
        }

        if (homeScreen.mInterstitialAd != null) {
            homeScreen.mInterstitialAd!!.show(homeScreen)
        } else {
            homeScreen.startActivity(
                Intent(
                    homeScreen.applicationContext,
                    SettingsActivity::class.java
                )
            )
        }

    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // A load failure skips the ad: the stored one is cleared and navigation happens at once.
        homeScreen.mInterstitialAd = null
        homeScreen.ad!!.dismiss()
        homeScreen.startActivity(
            Intent(
                homeScreen.applicationContext,
                SettingsActivity::class.java
            )
        )
    }

}
