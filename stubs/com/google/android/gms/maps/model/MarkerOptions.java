// Stand-in for Google Maps (not served here): where a marker goes and its title.
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    @NonNull
    public MarkerOptions position(@NonNull LatLng latLng) {
        this.position = latLng;
        return this;
    }

    @NonNull
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
