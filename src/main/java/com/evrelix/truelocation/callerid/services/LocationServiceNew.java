/*
 * Runs as a foreground service that listens for location updates and publishes each fix three
 * ways. The fix goes into the static latvalue/longvalue fields, into the "lat"/"lon" preference
 * strings, and out as a broadcast limited to this package. onCreate creates the notification
 * channel on Android O and later. It stops the service at once when neither location permission is
 * granted; otherwise it goes foreground before registering with the GPS and network providers.
 * onDestroy unregisters the listener.
 */
package com.evrelix.truelocation.callerid.services;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.base.TrackingApp;

import java.util.List;

public class LocationServiceNew extends Service implements LocationListener {

    /**
     * Action of the broadcast sent for each fix; receivers must register for this exact string.
     */
    public static final String str_receiver = "com.evrelix.truelocation.callerid.services.receiver";
    /**
     * Last fix, shared across the whole process through static fields; both stay 0.0 until the
     * first fix arrives.
     */
    public static double latvalue = 0.0;
    public static double longvalue = 0.0;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(TrackingApp.CHANNEL_ID, TrackingApp.CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(TrackingApp.CHANNEL_DESC);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Without either permission, requestLocationUpdates would throw a SecurityException, so
        // the service stops itself before going foreground or touching the location manager.
        if (!fine && !coarse) {
            stopSelf();
            return;
        }
        startForeground(1, new NotificationCompat.Builder(this, TrackingApp.CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_true_location)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(TrackingApp.CHANNEL_DESC)
                .build());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        // GPS is asked for only with fine permission, while the network provider is used with
        // either, so a coarse-only grant still gets network fixes; a zero interval and zero
        // distance ask for every update.
        if (fine && providers.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent carries nothing this service reads.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        latvalue = location.getLatitude();
        longvalue = location.getLongitude();
        PreferencesUtils preferencesUtils = new PreferencesUtils(this);
        // Stored through String.valueOf, so a fix at 12.97, 77.64 is saved as the strings "12.97"
        // and "77.64".
        preferencesUtils.storeString("lat", String.valueOf(latvalue));
        preferencesUtils.storeString("lon", String.valueOf(longvalue));

        Intent intent = new Intent(str_receiver);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        // Receivers must read the latitude under this exact key and the longitude under
        // "longitude"; both values are strings, not doubles.
        intent.putExtra("latutide", String.valueOf(latvalue));
        intent.putExtra("longitude", String.valueOf(longvalue));
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // locationManager stays null when onCreate stopped early for lack of permission, which
            // is why it is checked here.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients can only start the service.
        return null;
    }
}
