package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad listener (an ad service, not served here): every callback
 * does nothing until overridden.
 */
public class AdListener {
    /** The ad loaded. */
    public void a() {
    }

    /** The ad opened (was clicked). */
    public void b() {
    }

    /** The ad closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
