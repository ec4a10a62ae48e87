/*
 * Ad listener whose only override passes load failures to AdListener's default handling and adds
 * nothing else.
 */
package com.evrelix.truelocation.callerid.DashBoard

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class RefreshAdExitListener
    : AdListener() {



    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)

    }


}
