/*
 * Opens UserRequestList from HomeScreenNew once a shown interstitial is closed or could not be
 * shown, so the user reaches the request list after the ad either way.
 */
package com.evrelix.truelocation.callerid.DashBoard

import android.content.Intent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class UserListFullScreenCallback1(private val homeScreen: HomeScreenNew) :
    FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        homeScreen.startActivity(
            Intent(
                homeScreen.applicationContext,
                UserRequestList::class.java
            )
        )
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // The stored ad is also cleared here, so homeScreen.mInterstitialAd no longer points at an
        // ad that failed to display.
        homeScreen.mInterstitialAd = null
        homeScreen.startActivity(Intent(homeScreen.applicationContext, UserRequestList::class.java))
    }

    /**
     * Nothing happens when the ad appears; navigation waits for dismissal.
     */
    override fun onAdShowedFullScreenContent() {}
}
