/*
 * Sets hsn.loc's text to the address for hsn.latitude and hsn.longitude when run.
 */
package com.evrelix.truelocation.callerid.DashBoard

class DelayedLocationUpdate internal constructor(private val hsn: HomeScreenNew) :
    Runnable {
    override fun run() {
        hsn.loc.text = hsn.getAddress(hsn.latitude, hsn.longitude)
    }
}
