package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' map (a renderer, not served here): keeps the my-location switch and the
 * camera position it was moved to.
 */
public class GoogleMap {
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition;

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Stores the flag with no permission check; Google Maps throws SecurityException when
        // location permission is missing.
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
