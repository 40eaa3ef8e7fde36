package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' app event listener type (an ad service, not served here).
 */
public interface AppEventListener {
}
