package com.evrelix.truelocation.callerid.DashBoard

class HomeScreenNewBroadcastReceiverOnReceiveClosure1x1 internal constructor(private val hsn: HomeScreenNew) :
    Runnable {
    override fun run() {
        hsn.loc.text = hsn.getAddress(hsn.latitude, hsn.longitude)
    }
}
