package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' map-ready callback (not served here).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
