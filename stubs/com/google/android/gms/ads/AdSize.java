package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad size (an ad service, not served here).
 */
public final class AdSize {
    /** The banner size the pages use. */
    public static final AdSize g = new AdSize();
}
