/*
 * Answers two device-state questions for a context: whether a network connection is up and whether
 * the GPS location provider is switched on.
 */
package com.evrelix.truelocation.callerid.apis;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnection {
    private final Context context;

    public CheckConnection(Context context) {
        this.context = context;
    }

    public boolean isConnectingTointernet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // here.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so network-based location being on still gives false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
