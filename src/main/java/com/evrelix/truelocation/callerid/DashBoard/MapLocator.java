/*
 * Shows a single marker on a Google map at a latitude and longitude passed in the starting intent.
 * onCreate stores the coordinates and asks the map fragment for its map, and onMapReady later uses
 * those stored fields to place the marker and move the camera.
 */
package com.evrelix.truelocation.callerid.DashBoard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrelix.truelocation.callerid.R;

public class MapLocator extends AppCompatActivity implements OnMapReadyCallback {

    private double _lattitude;
    private double _longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_locator);

        // When an extra is missing, its value stays 0.0, so an intent without coordinates puts the
        // marker at latitude 0, longitude 0.
        _lattitude = getIntent().getDoubleExtra("map_latitude", 0.0);
        _longitude = getIntent().getDoubleExtra("map_longitude", 0.0);

        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs only after this call, once the map has loaded, so both fields are
        // already set when it reads them.
        mapFrag.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng marker = new LatLng(_lattitude, _longitude);
        googleMap.addMarker(new MarkerOptions().position(marker));
        // Zoom level 15 shows roughly street level, and the camera animates there rather than
        // jumping.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker, 15));
    }
}
