package com.google.ads.mediation.admob;

/**
 * Stand-in for Google's AdMob mediation adapter type (an ad service, not served here).
 */
public final class AdMobAdapter implements com.google.android.gms.ads.mediation.NetworkExtras {
}
