package com.google.android.gms.ads.internal.client;

/**
 * Stand-in for Google Play services' internal app event listener type (an ad service, not served
 * here).
 */
public interface InternalAppEventListener {
}
