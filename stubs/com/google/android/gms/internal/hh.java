package com.google.android.gms.internal;

/**
 * Stand-in for a Google Play services marker annotation (not served here).
 */
public @interface hh {
}
