package com.evrelix.truelocation.callerid.DashBoard

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Only load failures are overridden, and they go straight to the default handling. Every other ad
 * event keeps the base behaviour.
 */
class AdmobNativeAdListener internal constructor() : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Code to be executed when an ad request fails.
        // Called when an ad request failed.
        super.onAdFailedToLoad(loadAdError)
    }
}
