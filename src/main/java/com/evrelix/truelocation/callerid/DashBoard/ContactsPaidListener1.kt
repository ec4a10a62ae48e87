/*
 * Logs each paid impression of an interstitial as a Firebase Analytics "paid_ad_impression" event,
 * tagged with a fixed ad unit string and the mediation adapter name captured at load.
 */
package com.evrelix.truelocation.callerid.DashBoard

import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

class ContactsPaidListener1(
    private val mediationAdapterClassName: String?,
    private val homeScreen: HomeScreenNew
) : OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        val bundle = Bundle()
        // valueMicros counts millionths of the currency unit, so 25000 with currency USD means
        // 0.025 USD.
        bundle.putLong("valuemicros", adValue.valueMicros)
        bundle.putString("currency", adValue.currencyCode)
        bundle.putInt("precision", adValue.precisionType)
        bundle.putString("adunitid", "ca-app-pub-0000000000000000/0000000001")
        // The adapter name may be null, since the constructor accepts String?.
        bundle.putString("network", mediationAdapterClassName)
        // mFirebaseAnalytics must be non-null when revenue arrives, or !! throws.
        homeScreen.mFirebaseAnalytics!!.logEvent("paid_ad_impression", bundle)
    }
}
