/*
 * Decides what happens once the interstitial shown before SettingsActivity finishes loading. On
 * success it dismisses homeScreen.ad, attaches SettingsPaidListener1, stores the ad in
 * homeScreen.mInterstitialAd, sets a full-screen callback and shows the ad. SettingsActivity then
 * starts when the ad is dismissed or fails to show. On load failure it clears the stored ad,
 * dismisses homeScreen.ad and starts SettingsActivity at once.
 */
package com.evrelix.truelocation.callerid.DashBoard

import android.content.Intent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class SettingsAdCallback1(private val homeScreen: HomeScreenNew) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {

        super.onAdLoaded(interstitialAd)

        // Called in both onAdLoaded and onAdFailedToLoad, so homeScreen.ad is dismissed whichever
        // way loading ends.
        homeScreen.ad!!.dismiss()
        val responseInfo = interstitialAd.responseInfo
        val mediationAdapterClassName = responseInfo.mediationAdapterClassName

        // Do something with the estimated revenue.
        interstitialAd.onPaidEventListener =
            SettingsPaidListener1(mediationAdapterClassName, homeScreen)
        homeScreen.mInterstitialAd = interstitialAd
        // The callback is set before show is called at the end of this method, so dismissal and
        // show failure both reach it.
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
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
        // Cleared so that a failed load leaves no earlier ad stored on homeScreen.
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
