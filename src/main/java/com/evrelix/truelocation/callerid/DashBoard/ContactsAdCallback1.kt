/*
 * Handles the outcome of an interstitial ad load made for HomeScreenNew, leading the user to
 * PhoneContacts. On success it dismisses homeScreen.ad, attaches ContactsPaidListener1 and
 * ContactsFullScreenCallback1, stores the ad in homeScreen.mInterstitialAd and shows it, so the
 * full-screen callback handles navigation afterwards; on failure it clears the stored ad and opens
 * PhoneContacts at once.
 */
package com.evrelix.truelocation.callerid.DashBoard

import android.content.Intent
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.evrelix.truelocation.callerid.DashBoard.PhoneContacts.PhoneContacts

class ContactsAdCallback1(private val homeScreen: HomeScreenNew) :
    InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        super.onAdLoaded(interstitialAd)
        // homeScreen.ad must be non-null whenever either callback fires, because !! throws
        // otherwise; it is dismissed before the ad appears.
        homeScreen.ad!!.dismiss()
        val responseInfo = interstitialAd.responseInfo
        // The adapter name is read once at load time and handed to the paid listener, which
        // reports it as the network.
        val mediationAdapterClassName = responseInfo.mediationAdapterClassName
        // Both listeners are attached before show() so that revenue and dismissal events from this
        // showing reach them.
        interstitialAd.onPaidEventListener = ContactsPaidListener1(
            mediationAdapterClassName, homeScreen
        )
        // Storing the ad lets ContactsFullScreenCallback1 clear it if showing fails.
        homeScreen.mInterstitialAd = interstitialAd
        interstitialAd.fullScreenContentCallback = ContactsFullScreenCallback1(homeScreen)
        if (homeScreen.mInterstitialAd != null) {
            homeScreen.mInterstitialAd!!.show(homeScreen)
        } else {
            homeScreen.startActivity(
                Intent(
                    homeScreen.applicationContext,
                    PhoneContacts::class.java
                )
            )
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Clearing the field means no earlier ad stays referenced after a failed load.
        homeScreen.mInterstitialAd = null
        homeScreen.ad!!.dismiss()
        homeScreen.startActivity(
            Intent(
                homeScreen.applicationContext,
                PhoneContacts::class.java
            )
        )
    }
}
