package com.google.android.gms.ads.mediation;

/**
 * Stand-in for Google Play services' network extras type (an ad service, not served here).
 */
public interface NetworkExtras {
}
