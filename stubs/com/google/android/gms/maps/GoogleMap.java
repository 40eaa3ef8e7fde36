package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' map (a renderer, not served here): keeps the my-location switch and the
 * camera position it was moved to.
 */
public class GoogleMap {
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition;

    /** Whether my-location is shown. */
    public boolean a() {
        return myLocationEnabled;
    }

    /** Shows or hides my-location. */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
