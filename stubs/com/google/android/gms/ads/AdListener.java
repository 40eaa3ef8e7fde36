package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad listener (an ad service, not served here): every callback
 * does nothing until overridden.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    /** The ad opened (was clicked). */
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
