// Stand-in for Google Maps (not served here): draws nothing, keeps the markers and the camera it is given.
package com.google.android.gms.maps;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);

    GoogleMap() {
    }

    public Marker addMarker(@NonNull MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void animateCamera(@NonNull CameraUpdate update) {
        cameraPosition = update.cameraPosition;
    }

    // nothing is drawn, so there is no zoom to limit
    public void setMaxZoomPreference(float maxZoomPreference) {
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    @NonNull
    public List<Marker> getMarkersForTest() {
        return markers;
    }
}
